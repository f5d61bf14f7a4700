/*
 * Stores several values per key as a HashMap from key to an ArrayList in insertion order, so one
 * value may appear more than once under a key. put creates a list only when it adds to it, and the
 * single-value removals drop a key whose list becomes empty, so every stored key maps to a
 * non-empty list. size counts keys, not values.
 */
package com.cytania.java.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Utility class.
 * 
 * HashBag is like Set but allows to use HashMap methods like get(Object key),
 * containsKey(Object key) etc.
 */
public class HashBag<K, V> {
	private final HashMap<K, ArrayList<V>> hashtable = new HashMap<K, ArrayList<V>>();

	public int size() {
		return hashtable.size();
	}

	public boolean isEmpty() {
		return hashtable.isEmpty();
	}

	public Enumeration<K> keys() {
		return new IteratorToEnumeration<K>(hashtable.keySet().iterator());
	}

	/**
	 * An unknown key yields null, while an index outside the key's list makes ArrayList throw
	 * IndexOutOfBoundsException.
	 */
	public V get(Object key, int index) {
		ArrayList<V> list = hashtable.get(key);
		if (list != null)
			return list.get(index);
		else
			return null;
	}

	public void put(K key, V value) {
		ArrayList<V> list = hashtable.get(key);
		if (list == null) {
			list = new ArrayList<V>(1);
			hashtable.put(key, list);
		}
		list.add(value);
	}

	/**
	 * Returns all values of the removed key as a new array, or an empty array when the key was
	 * absent.
	 */
	public Object[] remove(K key) {
		ArrayList<V> list = hashtable.remove(key);
		if (list == null)
			return new Object[0];
		else
			return list.toArray();
	}

	public V remove(K key, int index) {
		ArrayList<V> list = hashtable.get(key);
		if (list != null) {
			V o = list.get(index);
			list.remove(index);
			if (list.size() == 0)
				hashtable.remove(key);
			return o;
		} else
			return null;
	}

	public boolean remove(K key, V obj) {
		ArrayList<V> list = hashtable.get(key);
		try {
			// The finally block runs after list.remove has been evaluated, so a key whose last
			// value was just removed is gone before the result returns.
			return list != null && list.remove(obj);
		} finally {
			if (list != null && list.size() == 0)
				hashtable.remove(key);
		}
	}

	public int getCount(K key) {
		ArrayList<V> list = hashtable.get(key);
		if (list != null) {
			return list.size();
		}
		return 0;
	}

	/**
	 * Scans every key's list, so the cost grows with the total number of stored values.
	 */
	public boolean contains(V o) {
		Enumeration<K> e = new IteratorToEnumeration<K>(hashtable.keySet()
				.iterator());
		while (e.hasMoreElements()) {
			K key = e.nextElement();
			ArrayList<V> v = hashtable.get(key);
			if (v.contains(o))
				return true;
		}
		return false;
	}

	public boolean contains(K key, V o) {
		ArrayList<V> v = hashtable.get(key);
		if (v != null && v.contains(o))
			return true;
		return false;
	}

}
