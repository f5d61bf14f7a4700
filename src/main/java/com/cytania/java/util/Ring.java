package com.cytania.java.util;

/**
 * Keeps the last capacity items added; older ones are overwritten.
 */
public class Ring<E> {
	private final Object[] items;
	private int next;

	public Ring(int capacity) {
		items = new Object[capacity];
	}

	public void add(E e) {
		items[next] = e;
		next = (next + 1) % items.length;
	}
}
