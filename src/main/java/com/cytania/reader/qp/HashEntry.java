/*
 * Holds a key with its value and caches the key's hashCode at construction, so the key must be
 * non-null; toString joins key and value with a space.
 */
package com.cytania.reader.qp;

class HashEntry<K, V> {

    final K key;
    V value;
    int hash;

    public HashEntry(K key, V value) {
        this.key = key;
        this.hash = key.hashCode();
        this.value = value;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(key.toString())).append(" ").append(this.value.toString()).toString();
    }
}
