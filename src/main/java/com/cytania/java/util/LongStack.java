package com.cytania.java.util;

/**
 * Stack of primitive longs; depth 0 is the top.
 */
public class LongStack {
	private long[] items = new long[8];
	private int count;

	public void push(long v) {
		if (count == items.length) {
			long[] a = new long[count * 2];
			System.arraycopy(items, 0, a, 0, count);
			items = a;
		}
		items[count++] = v;
	}

	public long pop() {
		return items[--count];
	}

	/**
	 * Removes and returns the element at depth; the ones above it move down.
	 */
	public long pop(int depth) {
		int i = count - 1 - depth;
		long v = items[i];
		System.arraycopy(items, i + 1, items, i, depth);
		count--;
		return v;
	}

	public long peek() {
		return items[count - 1];
	}

	public long peek(int depth) {
		return items[count - 1 - depth];
	}

	public int getCount() {
		return count;
	}
}
