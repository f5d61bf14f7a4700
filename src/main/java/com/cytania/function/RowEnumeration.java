/*
 * Walks the rows of a 2D int array in order, returning an IntCellEnumeration over each row, so
 * nested loops reach every cell.
 */
package com.cytania.function;

import java.util.Enumeration;

class RowEnumeration implements Enumeration<IntCellEnumeration> {

    int[][] rows;
    int index;

    RowEnumeration(int[][] rows) {
        this.rows = rows;
    }

    public boolean hasMoreElements() {
        if (index < rows.length) {
            return true;
        } else {
            return false;
        }
    }

    public IntCellEnumeration nextElement() {
        return new IntCellEnumeration(rows[index++]);
    }

}
