package com.cytania.reader.jpeg;

import java.io.IOException;

abstract class ByteReader {
    final JpegSegmentStream stream;

    ByteReader(JpegSegmentStream stream) {
        this.stream = stream;
    }

    /**
     * Reads a byte handling stuffed bytes and reacting on markers.
     */
    abstract int readByte() throws IOException;

    /**
     * Bulk read is only possible in normal state.
     */
    abstract int readBytes(byte[] buffer, int offset, int length) throws IOException;
}
