/*
 * Linked list whose head holds the first comment; add appends after tail in constant time, and
 * count includes the head.
 */
package com.cytania.reader.eps;

/**
 * root element of the comment list
 *
 */
class CommentList extends CommentNode {
    CommentNode tail;
    int count = 1;

    public CommentList(EpsComment comment) {
        super(comment);
        tail = this;
    }

    public void add(EpsComment comment) {
        CommentNode next = new CommentNode(comment);
        tail.next = next;
        tail = next;
        count++;
    }
}
