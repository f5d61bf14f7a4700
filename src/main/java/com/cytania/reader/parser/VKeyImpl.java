/*
 * VKey backed by a string, a KeyType and a KeyNode of child keys. Constructors set each child's
 * parent to the new key, so StreamParser.register can walk keys downward through getChildren and
 * append can find top-level keys by their null parent. The static factories instead attach a new
 * childless key to existing KeyNodes, optionally as their end trigger.
 */
package com.cytania.reader.parser;

import com.cytania.reader.chars.ICharSequence;
import com.cytania.reader.chars.StringCharSequence;

public class VKeyImpl implements VKey {

    KeyType type;
    private final KeyNode keyNode;
    private StringCharSequence text;

    VKey parentKey;

    public VKeyImpl(String s, KeyType type) {
        // A key with no children, passing end -1.
        this(s, type, new VKey[0], -1);
    }

    public VKeyImpl(String s, KeyType t, VKey key) {
        // A key with one child, passing end 0.
        this(s, t, new VKey[]{key}, 0);
    }

    public VKeyImpl(String s, KeyType t, VKey[] keys, int end) {
        this.text = new StringCharSequence(s);
        this.type = t;
        this.keyNode = new KeyNode(keys, end);
        // Each child's parent is overwritten, so a key given to two parents keeps only the last.
        if (keys != null && keys.length > 0) {
            for (int i = 0; i < keys.length; i++) {
                keys[i].setParent(this);
            }
        }
    }

    public KeyType getType() {
        return type;
    }

    public VKey[] getChildren() {
        return keyNode.getChildren();
    }

    public VKey getParent() {
        return parentKey;
    }

    public void setParent(VKey parent) {
        this.parentKey = parent;
    }

    public ParserTree createParserTree() {
        return keyNode.createParserTree();
    }

    /**
     * Creates one Key for some Nodes
     *
     * @param str
     * @param t
     * @param keys
     * @param terminals
     * @return
     */
    static VKey createKeyForNodes(String str, KeyType t, KeyNode[] keys, boolean[] terminals) {
        // terminals needs at least one flag per node; each flagged node also gets the new key as
        // its end trigger.
        VKeyImpl key = new VKeyImpl(str, t);
        for (int i = 0; i < keys.length; i++) {
            KeyNode keyNode = keys[i];
            keyNode.add(key);
            if (terminals[i]) {
                keyNode.setEndTrigger(key);
            }
        }
        return key;
    }

    /**
     * Creates one Key for a Node
     *
     * @param str
     * @param t
     * @param keyNode
     * @param terminals
     * @return
     */
    static VKeyImpl createKeyForNode(String str, KeyType t, KeyNode keyNode, boolean terminals) {
        VKeyImpl key = new VKeyImpl(str, t);
        keyNode.add(key);
        if (terminals) {
            keyNode.setEndTrigger(key);
        }
        return key;
    }

    /**
     * Shorthand that always marks the key as the node's end trigger.
     */
    static VKeyImpl createKeyInNode(String str, KeyType t, KeyNode keyNode) {
        return VKeyImpl.createKeyForNode(str, t, keyNode, true);
    }

    public KeyNode getKeyNode() {
        return keyNode;
    }

    /**
     * Char access goes to text, so the key serves as its own token sequence.
     */
    public char charAt(int idx) {
        return text.charAt(idx);
    }

    public int length() {
        return text.length();
    }

    public ICharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    public String toString() {
        return text.toString();
    }
}
