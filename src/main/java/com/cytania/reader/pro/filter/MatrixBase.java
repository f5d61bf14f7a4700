/*
 * Base for square matrices of side 2*size+1 that are addressed by signed offsets from the centre;
 * it supplies row-major indexing and a Debug printout for subclasses that store the values.
 */
package com.cytania.reader.pro.filter;

import com.cytania.java.util.Debug;

import java.awt.Point;

abstract class MatrixBase {
    protected int width;
    protected int height;
    private int halfSize;
    private Point center;

    public MatrixBase(int size) {
        this.halfSize = size;
        width = size + size + 1;
        height = size + size + 1;
        center = new Point(size + 1, size + 1);
    }

    abstract Number valueAt(int x, int y);

    /**
     * center is size+1, so the -1 turns offset x into column x+size; with size 1, (-1,-1) maps to
     * 0 and (1,1) maps to 8.
     */
    int index(int x, int y) {
        int x2 = center.x + x - 1;
        int y2 = center.y + y - 1;
        return y2 * width + x2;
    }

    void printValues() {
        for (int y = -halfSize; y <= halfSize; y++) {
            for (int x = -halfSize; x <= halfSize; x++) {
                float val = valueAt(x, y).floatValue();
                // Values are printed scaled by 100000 and truncated to int.
                Debug.print((int) (val * 100000) + "");
                Debug.print("\t");
            }
            Debug.println("");
        }
    }
}
