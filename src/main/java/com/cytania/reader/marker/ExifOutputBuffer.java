package com.cytania.reader.marker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Buffer for the data of an APP1 exif marker.
 */
class ExifOutputBuffer extends ByteArrayOutputStream {

    final ExifApp1 owner;

    public ExifOutputBuffer(ExifApp1 owner) {
        super(owner.length);
        this.owner = owner;
    }

    public void writeTo(DataOutput out) throws IOException {
        // Writes only the first count bytes; the rest of buf is spare capacity.
        out.write(buf, 0, count);
    }
}
