/*
 * Collects child keys and an optional end trigger key. createParserTree puts each child key into a
 * new CharTree as one token and wraps that tree together with the end trigger in a ParserTree.
 */
package com.cytania.reader.parser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds child keys and an end trigger key; can build a ParserTree from the child keys.
 */
public class KeyNode {
    static final VKey[] EMPTY_KEYS = new VKey[0];
    ArrayList<VKey> children;
    VKey endTrigger;

    public KeyNode() {
    }

    public KeyNode(VKey endTrigger) {
	this.endTrigger = endTrigger;
    }

    /**
     * index selects the end trigger from the given keys; a negative index leaves it unset.
     */
    public KeyNode(VKey[] children, int index) {
	if (index >= 0)
	    endTrigger = children[index];
	if (children != null) {
	    this.children = new ArrayList<VKey>();
	    this.children.addAll(Arrays.asList(children));
	}
    }

    /**
     * The list is created on first use, so a node without children holds null rather than an empty
     * list.
     */
    public void add(VKey node) {
	if (children == null) {
	    children = new ArrayList<VKey>();
	}
	children.add(node);
    }

    public void setEndTrigger(VKey key) {
	this.endTrigger = key;
    }

    /**
     * Returns a new array, or the shared empty array when nothing was added.
     */
    public VKey[] getChildren() {
	if (children == null)
	    return EMPTY_KEYS;
	VKey[] res = new VKey[children.size()];
	children.toArray(res);
	return res;
    }

    /**
     * Without any child keys there is nothing to parse, so null is returned instead of a tree.
     */
    public ParserTree createParserTree() {
	if (children == null)
	    return null;
	if (children.size() == 0) {
	    return null;
	}
	CharTree dict = new CharTree();
	for (int i = 0, len = children.size(); i < len; i++) {
	    dict.addToken(children.get(i));
	}
	return new ParserTree(dict, endTrigger);
    }
}
