/*
 * Nests CharTrees by key. Each ParserTree owns the CharTree of tokens it recognizes and maps each
 * registered key to the subtree that key opens. register adds the key's token to this CharTree and
 * links the key's own ParserTree as a child. removeChild drops the key from both the CharTree and
 * the map.
 */
package com.cytania.reader.parser;

import java.util.HashMap;

public class ParserTree {
    ParserTree parent;
    HashMap<VKey,ParserTree> children = new HashMap<VKey, ParserTree>();
    VKey key;
    CharTree charTree;

    public ParserTree() {
        charTree = new CharTree();
    }

    public ParserTree(CharTree tree) {
        this.charTree = tree;
    }

    public ParserTree(CharTree tree, VKey key) {
        this.charTree = tree;
        this.key = key;
    }

    public ParserTree getChild(VKey key) {
        return children.get(key);
    }

    public CharTree getCharTree() {
        return charTree;
    }

    public CharNode register(VKey key) {
        return this.register(key, null);
    }

    public CharNode register(VKey key, Object value) {
        CharNode cn = charTree.addToken(key);
        cn.value = value;
        ParserTree n = key.createParserTree();
        addChild(n, key);
        return cn;
    }

    public void addChild(ParserTree child, VKey key) {
        // A key that creates no subtree keeps its token in the CharTree but gets no child entry.
        if (child != null) {
            children.put(key, child);
            // Reparenting removes the key from the former parent's map and CharTree.
            if (child.parent != null) {
                child.parent.removeChild(key);
            }
            child.parent = this;
        }
    }

    public ParserTree removeChild(VKey key) {
        charTree.remove(key);
        return children.remove(key);
    }
}
