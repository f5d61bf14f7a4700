package com.cytania.java.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Unsynchronized stack; depth 0 is the top.
 */
public class Stack<E> {
	private final ArrayList<E> items = new ArrayList<E>();

	public void push(E e) {
		items.add(e);
	}

	public E pop() {
		return items.remove(items.size() - 1);
	}

	public E peek() {
		return peek(0);
	}

	public E peek(int depth) {
		return items.get(items.size() - 1 - depth);
	}

	public int getCount() {
		return items.size();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	/**
	 * Exchanges the top two elements.
	 */
	public void swap() {
		int top = items.size() - 1;
		items.set(top, items.set(top - 1, items.get(top)));
	}

	/**
	 * A new stack whose top is this stack's bottom.
	 */
	public Stack<E> reverse() {
		Stack<E> s = new Stack<E>();
		for (int i = items.size() - 1; i >= 0; i--)
			s.items.add(items.get(i));
		return s;
	}

	/**
	 * From bottom to top, or from top to bottom when reverse is true.
	 */
	public Enumeration<E> elements(boolean reverse) {
		return Collections.enumeration(reverse ? reverse().items : items);
	}
}
