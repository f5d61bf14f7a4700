package com.cytania.reader.eps;

/**
 * linked list that stores comments.
 *
 */
class CommentNode {
    EpsComment comment;
    CommentNode next;

    public CommentNode(EpsComment comment) {
        this.comment = comment;
    }
}
