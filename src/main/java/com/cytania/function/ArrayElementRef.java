/*
 * Refers to one slot of an int array; set writes into the very array passed in, not a copy.
 */
package com.cytania.function;

class ArrayElementRef {
    int index;
    int[] array;

    public ArrayElementRef(int index, int[] array) {
        this.array = array;
        this.index = index;
    }

    public int get() {
        return array[index];
    }

    public void set(int value) {
        array[index] = value;
    }
}
