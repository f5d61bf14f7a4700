/*
 * Parses unsigned 8-bit array tag data: a reserved field, then one byte per value for the rest of
 * the declared size.
 */
package com.cytania.icc;

import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

class UInt8ArrayReader extends TagReader {
    UInt8ArrayReader() {
        super(TagType.U_INT_8_ARRAY_TYPE);
    }

    @Override
    Tag readTag(int size, InputStream in) throws IOException {
        Tag.UInt8Array tag = new Tag.UInt8Array(type);
        tag.reserved = IOutils.readUnsignedIntBE(in);
        // Size 20 gives 12 values, each read as an int from 0 to 255.
        int n = size - 8;
        tag.values = new int[n];
        for (int i = 0; i < n; i++) {
            tag.values[i] = in.read();
        }
        return tag;
    }
}
