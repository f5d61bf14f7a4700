/*
 * Walks an int array front to back, handing out a fresh ArrayElementRef per index so callers can
 * rewrite each slot.
 */
package com.cytania.function;

import java.util.Enumeration;

class IntArrayEnumerator implements Enumeration<ArrayElementRef> {
    int[] array;
    int position;

    IntArrayEnumerator(int[] array) {
        this.array = array;
    }

    @Override
	public boolean hasMoreElements() {
        return position < array.length;
    }

    @Override
	public ArrayElementRef nextElement() {
        return new ArrayElementRef(position++, array);
    }
}
