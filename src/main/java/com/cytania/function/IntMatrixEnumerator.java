/*
 * Walks the rows of an int matrix in order, giving each row its own IntArrayEnumerator, so nesting
 * both reaches each cell as an ArrayElementRef.
 */
package com.cytania.function;

import java.util.Enumeration;

class IntMatrixEnumerator implements Enumeration<IntArrayEnumerator> {
    int[][] array;
    int position;

    IntMatrixEnumerator(int[][] array) {
        this.array = array;
    }

    @Override
	public boolean hasMoreElements() {
        return position < array.length;
    }

    @Override
	public IntArrayEnumerator nextElement() {
        return new IntArrayEnumerator(array[position++]);
    }
}
