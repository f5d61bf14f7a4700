/*
 * Walks an int array from index zero, returning one new IntCell per index that reads and writes
 * that array.
 */
package com.cytania.function;

import java.util.Enumeration;

class IntCellEnumeration implements Enumeration<IntCell> {

    int[] values;
    int index;

    IntCellEnumeration(int[] values) {
        this.values = values;
    }

    public boolean hasMoreElements() {
        if (index < values.length) {
            return true;
        } else {
            return false;
        }
    }

    public IntCell nextElement() {
        // Post-increment gives the cell its index, then advances.
        return new IntCell(index++, values);
    }

}
