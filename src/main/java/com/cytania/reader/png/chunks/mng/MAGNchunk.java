/*
 * Parses a chunk payload into ten optional unsigned fields, read in order as big-endian 16-bit
 * values or single bytes. A field is read only if enough bytes remain; otherwise it takes a
 * default, often an earlier field's value, so a short payload still yields a full set. Both
 * constructors run the same parsing on the data held after the superclass constructor returns.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MAGNchunk extends PngChunk {
    public static final String NAME = "".intern();
    public static final int TYPE = PngChunk.name2int(NAME);
    public final int firstObjectID;
    public final int lastObjectID;
    public final int xMethod;
    public final int mx;
    public final int my;
    public final int ml;
    public final int mr;
    public final int mt;
    public final int mb;
    public final int yMethod;

    public MAGNchunk(byte[] data) {
        super(TYPE, data);
        int i = 0;
        // The length test runs before i moves, and i advances only when a field is read; with a
        // 3-byte payload, firstObjectID comes from bytes 0 and 1, lastObjectID defaults to it, and
        // xMethod reads byte 2.
        firstObjectID = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : 0;
        lastObjectID = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : firstObjectID;
        xMethod = data.length > i ? data[i++] & 0xff : 0;
        // mx falls back to 1 and the later defaults chain from it: my, ml and mr copy mx, mt and
        // mb copy my, and yMethod copies xMethod.
        mx = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : 1;
        my = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        ml = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        mr = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        mt = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : my;
        mb = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : my;
        yMethod = data.length > i ? data[i++] & 0xff : xMethod;
    }


    public MAGNchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
        int i = 0;
        firstObjectID = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : 0;
        lastObjectID = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : firstObjectID;
        xMethod = data.length > i ? data[i++] & 0xff : 0;
        mx = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : 1;
        my = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        ml = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        mr = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : mx;
        mt = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : my;
        mb = data.length > i + 1 ? ((data[i++] & 0xff) << 8) + (data[i++] & 0xff) : my;
        yMethod = data.length > i ? data[i++] & 0xff : xMethod;
    }

}
