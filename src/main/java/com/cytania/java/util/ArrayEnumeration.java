/*
 * Enumerates an array from index zero upward; once the index reaches the end, nextElement returns
 * null instead of throwing.
 */
package com.cytania.java.util;

import java.util.Enumeration;

public class ArrayEnumeration<E> implements Enumeration<E> {
	E[] array;
	int index;

	public ArrayEnumeration(E[] array) {
		this.array = array;
	}

	public boolean hasMoreElements() {
		if (index < array.length)
			return true;
		return false;
	}

	public E nextElement() {
		if (index < array.length)
			return array[index++];
		return null;
	}
}
