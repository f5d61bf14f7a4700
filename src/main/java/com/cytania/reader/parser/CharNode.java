/*
 * Trie node that holds one character and links to its parent and children, so that a path from the
 * root spells a token. Children are kept twice: in a CharNodeVector, for index access and lookup
 * by character, and in a HashMap, so that add finds an existing child without scanning. endOfToken
 * marks where a complete token ends. Token text is rebuilt by walking parent links up to the root,
 * whose own character is left out.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.chars.SimpleCharSequence;
import com.cytania.uio.Sys;

import java.util.Enumeration;
import java.util.HashMap;

public class CharNode {
    CharNode parent;
    CharNodeVector children = new CharNodeVector();
    /**
     * Mirrors children by character; add and remove update both collections so they stay in step.
     */
    HashMap<Character, CharNode> childMap = new HashMap<Character, CharNode>(7);
    Object value;
    boolean endOfToken;
    char[] chars;
    /**
     * Shared Character objects for codes 0 to 256, used as childMap keys; higher codes go through
     * Character.valueOf.
     */
    static Character[] characterCache = createCharacterCache();

    /**
     * Create a new CharNode and store <code>c</code> in it
     *
     * @param c character
     */
    public CharNode(char c, CharNode parent) {
        this.chars = new char[]{c};
        this.parent = parent;
    }

    private static Character[] createCharacterCache() {
        Character[] res = new Character[257];
        for (char i = 0; i < res.length; i++) {
            res[i] = new Character(i);
        }
        return res;
    }

    private static Character toCharacter(char ch) {
        return ch < characterCache.length ? characterCache[ch] : Character.valueOf(ch);
    }

    public CharNode getChildAt(int index) {
        return children.get(index);
    }

    public int getChildCount() {
        return children.getCount();
    }

    public CharNode getParent() {
        return parent;
    }

    public int getIndex(char ch) {
        return children.indexOf(ch);
    }

    public int nextChar(char ch) {
        return children.indexOf(ch);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * A node that ends a token counts as a leaf even when it has children, so with tokens "ab" and
     * "abc" the node for 'b' is a leaf and getTokens lists both tokens.
     */
    public boolean isLeaf() {
        return children.getCount() == 0 || endOfToken;
    }

    public Enumeration<CharNode> children() {
        return children.elements();
    }

    /**
     * Returns the existing child for ch when there is one, so adding the same prefix twice reuses
     * nodes instead of creating duplicates.
     */
    public CharNode add(char ch) {
        CharNode node = childMap.get(toCharacter(ch));
        if (node == null) {
            node = new CharNode(ch, this);
            children.add(node);
            childMap.put(toCharacter(ch), node);
        }
        return node;
    }

    /**
     * Returns the removed node from the vector, or null when no child holds ch.
     */
    public CharNode remove(char ch) {
        childMap.remove(toCharacter(ch));
        return children.remove(ch);
    }

    public void printNode() {
        if (isLeaf()) {
            char[] chars = getChars();
            Sys.out.println(chars);
        }
    }

    /**
     * The length counts the root, so the array is one shorter, and it is filled from the end while
     * walking up; for "ab" under the root the length is 3, the array has 2 slots, 'b' goes to 1
     * and 'a' to 0, and the loop stops at 0 before the root is written.
     */
    public char[] getChars() {
        int len = getTokenLength();
        char[] res = new char[len - 1];
        CharNode tmp = this;
        int pos = len - 1;
        // the root character is not part of the token
        while (pos > 0) {
            // getONumber is the number of positions a node takes in the token, 1 for this class.
            pos -= tmp.getONumber();
            tmp.getCharacters(res, pos);
            tmp = tmp.getParent();
        }
        return res;
    }

    protected int getONumber() {
        return 1;
    }

    public char getCharacter() {
        return chars[0];
    }

    public void getCharacters(char[] a, int index) {
        a[index] = this.chars[0];
    }

    public ICharSequence getToken() {
        return getToken(true);
    }

    /**
     * With leafOnly true, a node that neither ends a token nor lacks children yields null.
     */
    public ICharSequence getToken(boolean leafOnly) {
        if (leafOnly && !isLeaf()) {
            return null;
        }
        char[] chars = getChars();
        return new SimpleCharSequence(chars);
    }

    public String toString() {
        // Inner nodes that are not token ends print as the empty string.
        if (isLeaf()) {
            return new String(getChars());
        }
        return "";
    }

    private int getTokenLength() {
        CharNode tmp = this;
        int len = 0;
        while (tmp != null) {
            len += tmp.getONumber();
            tmp = tmp.getParent();
        }
        return len;
    }
}
