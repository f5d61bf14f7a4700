/*
 * Points at one slot of an int array, so get and set touch it.
 */
package com.cytania.function;

class IntCell {

    int[] values;
    int index;

    public IntCell(int index, int[] values) {
        this.values = values;
        this.index = index;
    }

    public int get() {
        return values[index];
    }

    public void set(int value) {
        values[index] = value;
    }

}
