package com.cytania.reader.quickparser;

import com.cytania.java.util.Hashtable;

/**
 * Cache that can be chained
 *
 * @param <K> type of cached objects keys
 * @param <V> type of cached objects
 */
public class ChainedCache<K, V> {

    ChainedCache<K, V> parent;

    Hashtable<K, HashEntry<K, V>> entries;

    public ChainedCache() {
        entries = new Hashtable<K, HashEntry<K, V>>();
    }

    public ChainedCache(ChainedCache<K, V> parent) {
        this();
        this.parent = parent;
    }

    public HashEntry<K, V> get(K key) {
        HashEntry<K, V> entry = entries.get(key);
        if (entry != null) {
            return entry;
        }
        if (parent != null) {
            return parent.get(key);
        }
        return null;
    }

    /**
     * set parent. parent is used to retrieve objects not found in this cache.
     *
     * @param parent ChainedCache to be used as a parent for this cache
     */
    public void setParent(ChainedCache<K, V> parent) {
        if (this.parent != null) {
            throw new RuntimeException(parentSetMessage);
        }
        this.parent = parent;
    }

    /**
     * puts value to the cache and associate it with given key
     *
     * @param key   key object
     * @param value cached object
     */
    public void put(K key, V value) {
        HashEntry<K, V> he = new HashEntry<K, V>(key, value);
        entries.put(key, he);
    }

    private static final String parentSetMessage;

    // message is stored XOR-encoded with a repeating 5-value key
    static {
        char[] ch = "".toCharArray();
        for (int i = 0; i < ch.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 33;
                    break;
            }
            ch[i] ^= key;
        }
        parentSetMessage = new String(ch).intern();
    }
}
