/*
 * Trie node with the character (char) -1 that lists itself as its first child, so any character in
 * childChars leads back to the same node at index 0 while the delimiter gets a real child.
 * getChildCount adds childChars to the real children.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.CharList;

public class CyclicNode extends CharNode {
    char[] childChars;
    char delimiter;

    public CyclicNode(char[] childChars, CharNode parent) {
	this(childChars, ' ', parent);
    }

    public CyclicNode(char[] childChars, char delimiter, CharNode parent) {
	super((char) -1, parent);
	this.childChars = childChars;
	this.delimiter = delimiter;
	children.add(this);
	add(delimiter);
    }

    public int getChildCount() {
	return childChars.length + children.getCount();
    }

    /**
     * Characters from childChars always map to index 0, the node itself; others fall back to the
     * normal child lookup.
     */
    public int getIndex(char ch) {
	for (int i = 0; i < childChars.length; i++) {
	    if (childChars[i] == ch) {
		return 0;
	    }
	}
	return super.getIndex(ch);
    }

    CharList buffer = new CharList();

}
