/*
 * Parses unsigned 64-bit array tag data: a reserved field followed by big-endian long values
 * filling the rest of the declared size.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class UInt64ArrayReader extends TagReader {
    UInt64ArrayReader() {
        super(TagType.U_INT_64_ARRAY_TYPE);
    }

    @Override
    Tag readTag(int size, InputStream in) throws IOException {
        Tag.UInt64Array tag = new Tag.UInt64Array(type);
        tag.reserved = IOutils.readUnsignedIntBE(in);
        // The first 8 bytes of size are not array data; the rest is split into 8-byte values,
        // dropping any remainder, so size 36 gives 3.
        int n = (size - 8) / 8;
        tag.values = new long[n];
        for (int i = 0; i < n; i++) {
            tag.values[i] = IOutils.readLongBE(in);
        }
        return tag;
    }
}
