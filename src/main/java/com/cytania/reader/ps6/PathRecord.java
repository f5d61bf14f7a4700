package com.cytania.reader.ps6;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Path record: a type followed by 24 bytes of data.
 */
public class PathRecord {
    public final int type;
    // fixed-size record data
    public final byte[] data = new byte[24];

    /**
     * Reads 26 bytes: a 2-byte type, then 24 data bytes; write emits the same layout.
     */
    public PathRecord(DataInput in) throws IOException {
        // Signed read: types above 0x7FFF come back negative, and writeShort restores the same two
        // bytes.
        type = in.readShort();
        in.readFully(data);
    }

    public void write(DataOutput out) throws IOException {
        out.writeShort(type);
        out.write(data);
    }
}
