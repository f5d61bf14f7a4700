/*
 * Square matrix of floats stored row by row in one array and addressed through index by offsets
 * from the centre; values are converted to and from Number on each access.
 */
package com.cytania.reader.pro.filter;

class FloatMatrix2 extends MatrixBase {
    float[] values;

    public FloatMatrix2(int size, float[] values) {
        super(size);
        this.values = values;
    }

    public FloatMatrix2(int size) {
        super(size);
        values = new float[width * height];
    }

    void setValue(int x, int y, Number v) {
        int index = index(x, y);
        values[index] = v.floatValue();
    }

    @Override
    Number valueAt(int x, int y) {
        int index = index(x, y);
        return new Float(values[index]);
    }
}
