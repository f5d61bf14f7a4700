/*
 * Provides enumerations of all elements, of one key's elements, and of keys.
 */
package com.cytania.java.util;

import java.util.Enumeration;

public interface Enumerable<K, E> {
	Enumeration<E> getEnumeration();

	Enumeration<E> getEnumeration(K key);

	Enumeration<K> getKeys();
}
