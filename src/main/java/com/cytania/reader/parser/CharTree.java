package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;

import java.util.ArrayList;

public class CharTree {
    protected CharNode root;

    public CharTree() {
	this.root = createRoot();
    }

    /**
     * Creates a new CharNode as root of this CharTree
     * 
     * @return root node
     */
    protected CharNode createRoot() {
	return new CharNode('/', null);
    }

    public CharNode getRootNode() {
	return root;
    }

    public CharNode getChildNode(CharNode parent, int index) {
	return parent.getChildAt(index);
    }

    public int getChildNodeCount(CharNode parent) {
	return parent.getChildCount();
    }

    public boolean isLeafNode(CharNode node) {
	return node.isLeaf();
    }

    public int getIndexOfChar(CharNode parent, char ch) {
	return parent.getIndex(ch);
    }

    /**
     * Add token to the tree
     * 
     * @param token
     */
    public CharNode addToken(ICharSequence token) {
	CharNode tmp = root;
	int len = token.length();
	for (int i = 0; i < len; i++) {
	    tmp = tmp.add(token.charAt(i));
	}
	tmp.endOfToken = true;
	return tmp;
    }

    public CharNode addToken(String token) {
	CharNode tmp = root;
	int len = token.length();
	for (int i = 0; i < len; i++) {
	    tmp = tmp.add(token.charAt(i));
	}
	tmp.endOfToken = true;
	return tmp;
    }

    /**
     * Remove token from the tree
     * 
     * @param token
     */
    public void remove(ICharSequence token) {
	CharNode tmp = getNode(token);
	if (tmp != null) {
	    tmp.endOfToken = false;
	}
	// drop the token's node and each prefix node that no other token uses
	while (tmp != null && tmp.getChildCount() == 0 && !tmp.endOfToken) {
	    CharNode parent = tmp.getParent();
	    if (parent != null) {
		parent.remove(tmp.chars[0]);
	    }
	    tmp = parent;
	}
    }

    public CharNode getNode(ICharSequence token) {
	CharNode tmp = root;
	for (int i = 0; i < token.length(); i++) {
	    int idx = getIndexOfChar(tmp, token.charAt(i));
	    if (idx < 0)
		return null;
	    tmp = tmp.getChildAt(idx);
	}
	return tmp;
    }

    public CharNode getNode(Object token) {
	if (token instanceof ICharSequence)
	    return getNode((ICharSequence) token);
	if (token instanceof String)
	    return getNode((String) token);
	return getNode(token.toString());
    }

    public CharNode getNode(String token) {
	CharNode tmp = root;
	for (int i = 0; i < token.length(); i++) {
	    int idx = getIndexOfChar(tmp, token.charAt(i));
	    if (idx < 0)
		return null;
	    tmp = tmp.getChildAt(idx);
	}
	return tmp;
    }

    /**
     * Print out all tokens that are stored in this tree
     */
    public void printTokens() {
	CharNodeTreeEnumerator walk = new CharNodeTreeEnumerator(root);
	while (walk.hasMoreElements()) {
	    CharNode n = walk.nextElement();
	    n.printNode();
	}
    }

    /**
     * Get all tokens that are stored in this tree
     * 
     * @return tokens
     */
    public String[] getTokens() {
	ArrayList<String> tokens = new ArrayList<String>();
	CharNodeTreeEnumerator nodes = new CharNodeTreeEnumerator(root);
	while (nodes.hasMoreElements()) {
	    CharNode n = nodes.nextElement();
	    if (n.isLeaf()) {
		tokens.add(n.toString());
	    }
	}
	String[] res = new String[tokens.size()];
	tokens.toArray(res);
	return res;
    }
}
