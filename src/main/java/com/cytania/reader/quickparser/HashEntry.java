/*
 * Pairs a non-null key and a value with the key's hash, captured once when the entry is built.
 */
package com.cytania.reader.quickparser;

class HashEntry<K, V> {

    final K key;
    int hash;
    V value;

    public HashEntry(K key, V value) {
        this.key = key;
        this.hash = key.hashCode();
        this.value = value;
    }

    public String toString() {
        return key.toString() + " " + value.toString();
    }

}
