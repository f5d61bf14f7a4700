/*
 * Adapts an Iterator to the Enumeration interface, delegating each call so both advance together;
 * running past the end behaves as the iterator's next does.
 */
package com.cytania.java.util;

import java.util.Enumeration;
import java.util.Iterator;

public class IteratorToEnumeration<E> implements Enumeration<E> {
	private final Iterator<E> iterator;

	public IteratorToEnumeration(Iterator<E> iterator) {
		this.iterator = iterator;
	}

	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	public E nextElement() {
		return iterator.next();
	}
}
