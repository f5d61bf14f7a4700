/*
 * Binary trie keyed by the 32 bits of each value's hashCode, most significant bit first. insert
 * creates one node per bit, so every value sits at depth 32. collectValues walks zero branches
 * before one branches, so it returns values in ascending unsigned hash order.
 */
package com.cytania.reader.tiff;

import java.util.ArrayList;

class BitTreeNode<E> {
    BitTreeNode<E> parent;
    BitTreeNode<E> zeroChild;
    BitTreeNode<E> oneChild;
    E value;

    /**
     * Builds the bit path from this node up to the root, so the node's own bit comes first and the
     * root's child bit comes last; the root itself yields an empty string.
     */
    @Override
    public String toString() {
        if (this.parent == null) {
            return "";
        }
        if (parent.zeroChild == this) {
            return "0" + parent.toString();
        }
        if (parent.oneChild == this) {
            return "1" + parent.toString();
        }
        // Reached only when the parent holds neither child link to this node.
        throw new IllegalArgumentException();
    }

    public BitTreeNode(BitTreeNode<E> parent) {
        this.parent = parent;
    }

    /**
     * In-order walk: zero subtree, then this node's value, then one subtree; null values are
     * skipped.
     */
    void collectValues(BitTreeNode<E> node, ArrayList<E> list) {
        if (node.zeroChild != null) {
            collectValues(node.zeroChild, list);
        }
        if (node.value != null) {
            list.add(node.value);
        }
        if (node.oneChild != null) {
            collectValues(node.oneChild, list);
        }
    }

    /**
     * Values with equal hash codes land on the same leaf, so a later insert replaces the earlier
     * value; a null value fails at hashCode. Example: hash 5 gives 29 zeros, then 1, 0, 1.
     */
    void insert(BitTreeNode<E> root, E value) {
        int hash = value.hashCode();

        byte[] bits = new byte[32];

        // the hash is spread into bits, highest first; a negative hash as its unsigned value
        int i = bits.length - 1;
        while (hash != 0) {
            bits[i--] = (byte) (hash & 1);
            // The unsigned shift empties a negative hash after at most 32 steps; a signed shift
            // would loop forever on -1.
            hash = hash >>> 1;
        }
        BitTreeNode<E> node = root;

        for (i = 0; i < bits.length; i++) {
            if (bits[i] == 0) {
                if (node.zeroChild == null)
                    node.zeroChild = new BitTreeNode<E>(node);
                node = node.zeroChild;
            } else {
                if (node.oneChild == null)
                    node.oneChild = new BitTreeNode<E>(node);
                node = node.oneChild;
            }
        }
        node.value = value;
    }
}
