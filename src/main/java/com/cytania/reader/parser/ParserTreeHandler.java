/*
 * Moves the StreamParser between ParserTree levels as tokens are posted: the key that opened the
 * current subtree returns to its parent, a key with a subtree descends into it, and the parser's
 * active CharTree follows.
 */
package com.cytania.reader.parser;

public class ParserTreeHandler extends ParserListener {

    StreamParser streamParser;

    public ParserTreeHandler(StreamParser streamParser) {
        this.streamParser = streamParser;
    }

    public boolean gotToken(ParserEvent evt) {
        VKey key = (VKey) evt.getEntry().getValue();
        // The closing check comes first, so the key owning the current level always climbs out
        // rather than looking for a child.
        if (streamParser.parserTree.key != null && streamParser.parserTree.key.equals(key)) {
            streamParser.parserTree = streamParser.parserTree.parent;
            streamParser.tree = streamParser.parserTree.charTree;
        } else {
            ParserTree child = streamParser.parserTree.getChild(key);
            if (child != null) {
                streamParser.parserTree = child;
                streamParser.tree = streamParser.parserTree.charTree;
            }
        }
        // Always true, so a tree change never stops event delivery.
        return true;
    }
}
