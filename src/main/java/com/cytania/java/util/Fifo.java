package com.cytania.java.util;

import java.util.Arrays;

/**
 * First-in first-out queue. The elements sit in elements[readPos..writePos), without
 * wrap-around.
 */
public class Fifo {
	protected Object[] elements;
	protected int readPos, writePos;

	public Fifo() {
		this(16);
	}

	public Fifo(int capacity) {
		elements = new Object[capacity];
	}

	/**
	 * Called before each store. At the end of the array the elements move to the front; the
	 * array doubles first when it is more than half full.
	 */
	protected void checkWritePos() {
		if (writePos < elements.length)
			return;
		Object[] old = elements;
		int n = writePos - readPos;
		if (n * 2 > old.length)
			elements = new Object[old.length * 2 + 1];
		System.arraycopy(old, readPos, elements, 0, n);
		Arrays.fill(old, n, writePos, null);
		readPos = 0;
		writePos = n;
	}

	public void push(Object o) {
		checkWritePos();
		elements[writePos++] = o;
	}

	/**
	 * Returns the oldest element, or null when the queue is empty.
	 */
	public Object pop() {
		if (readPos == writePos)
			return null;
		Object o = elements[readPos];
		elements[readPos++] = null;
		return o;
	}

	public int size() {
		return writePos - readPos;
	}
}
