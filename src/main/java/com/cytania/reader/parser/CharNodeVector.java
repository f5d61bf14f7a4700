/*
 * Growable array of CharNode objects with a separate count of used slots. Nodes are appended at
 * the end, looked up by their first character with a linear scan, and removed by index or
 * character, with later nodes shifting left to close the gap.
 */
package com.cytania.reader.parser;

import java.util.EmptyStackException;
import java.util.Enumeration;

public class CharNodeVector {
    static CharNode[] EMPTY = new CharNode[0];
    CharNode[] nodes = EMPTY;
    int count;

    public CharNodeVector() {
        this(10);
    }

    /**
     * A size of 0 is accepted; the first add grows the array through ensureCapacity.
     */
    public CharNodeVector(int initialSize) {
        nodes = new CharNode[initialSize];
    }

    public CharNode add(CharNode node) {
        ensureCapacity(count + 1);
        nodes[count++] = node;
        return node;
    }

    public CharNode get(int index) {
        return nodes[index];
    }

    /**
     * Removes from the end like a stack pop and throws EmptyStackException when there are no
     * nodes.
     */
    public CharNode removeLast() {
        if (count > 0) {
            count--;
            CharNode res = nodes[count];
            nodes[count] = null;
            return res;
        }
        throw new EmptyStackException();
    }

    /**
     * Later nodes shift one slot left, so indices of nodes after index drop by one; with count 3,
     * remove(0) copies two nodes down.
     */
    public CharNode remove(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(index + "");
        }
        CharNode res = nodes[index];
        int len = count - index - 1;
        if (len > 0) {
            System.arraycopy(nodes, index + 1, nodes, index, len);
            nodes[count - 1] = null;
        }
        count--;
        return res;
    }

    public CharNode remove(char ch) {
        int idx = indexOf(ch);
        if (idx >= 0 && idx < count) {
            return remove(idx);
        }
        return null;
    }

    /**
     * Compares only the first character of each node and returns the first match, or -1.
     */
    public int indexOf(char ch) {
        for (int i = 0; i < count; i++) {
            if (ch == nodes[i].chars[0]) {
                return i;
            }
        }
        return -1;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Grows to the larger of the needed size plus 10 and double the old length; with length 10 and
     * count 10, needing 11 gives max(21, 20) = 21.
     */
    private void ensureCapacity(int newCapacity) {
        if (newCapacity > nodes.length) {
            CharNode[] old = nodes;

            newCapacity += 10;

            int newSize = Math.max(newCapacity, nodes.length * 2);
            nodes = new CharNode[newSize];
            System.arraycopy(old, 0, nodes, 0, count);
        }
    }

    public Enumeration<CharNode> elements() {
        return new CharNodeVectorEnumerator(this);
    }
}
