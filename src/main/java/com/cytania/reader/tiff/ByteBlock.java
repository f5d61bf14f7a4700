package com.cytania.reader.tiff;

class ByteBlock {

    int length;
    byte[] data;

    private ByteBlock() {
    }

    /**
     * Creates an empty block; the argument is ignored.
     */
    ByteBlock(ByteBlock ignored) {
        this();
    }
}
