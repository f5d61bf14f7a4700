/*
 * Keyed lookup table with fallback. get returns the local HashEntry if there is one, otherwise
 * asks the parent chain in turn, and returns null only when no table in the chain has the key. put
 * writes only to the local table, so a child entry shadows a parent's entry for the same key
 * without changing the parent.
 */
package com.cytania.reader.qp;

import com.cytania.java.util.Hashtable;

public class ChainedTable<K, V> {

    Hashtable<K, HashEntry<K, V>> table = new Hashtable<K, HashEntry<K, V>>();
    ChainedTable<K, V> parent;

    private static final String parentErrorMessage;

    // unmasks the string constant
    static {
        char[] cArr = "".toCharArray();
        int i = 0;
        while (i < cArr.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 28;
                    break;
            }
            cArr[i] = (char) (cArr[i] ^ key);
            i++;
        }
        parentErrorMessage = new String(cArr).intern();
    }

    public ChainedTable() {
    }

    public ChainedTable(ChainedTable<K, V> parent) {
        this.parent = parent;
    }

    public HashEntry<K, V> get(K key) {
        HashEntry<K, V> entry = this.table.get(key);
        if (entry != null) {
            return entry;
        }
        return parent != null ? this.parent.get(key) : null;
    }

    public void setParent(ChainedTable<K, V> parent) {
        // A parent can be attached only once, whether by the constructor or an earlier setParent;
        // a second attempt throws.
        if (this.parent != null) {
            throw new RuntimeException(parentErrorMessage);
        }
        this.parent = parent;
    }

    public void put(K key, V value) {
        // Each put replaces any earlier local entry under the key with a new HashEntry.
        HashEntry<K,V> e = new HashEntry<>(key, value);
        table.put(key, e);
    }

}
