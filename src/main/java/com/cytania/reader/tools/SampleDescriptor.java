/*
 * Records a sample's type code (TYPE_BYTE, TYPE_SHORT or TYPE_INT) with its long offset and
 * length.
 */
package com.cytania.reader.tools;

class SampleDescriptor {
    public static final int TYPE_BYTE = 1;
    public static final int TYPE_SHORT = 2;
    public static final int TYPE_INT = 4;

    long offset;
    long length;
    int type;

    public SampleDescriptor(int type, long offset, long length) {
        this.type = type;
        this.offset = offset;
        this.length = length;
    }

}
