/*
 * Parses a fixed 13-byte payload into two 16-bit object IDs, a relative flag byte and signed
 * 32-bit x and y, all big-endian, the same way in both constructors. A shorter payload throws
 * ArrayIndexOutOfBoundsException.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MOVEchunk extends PngChunk {
    public static final String NAME = "".intern();
    public static final int TYPE = PngChunk.name2int(NAME);
    int objectId;
    int targetId;
    boolean relative;
    int x;
    int y;

    public MOVEchunk(byte[] data) {
        super(TYPE, data);
        int i = 0;
        objectId = ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        targetId = ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        // Any nonzero byte counts as relative, not just 1.
        relative = data[i++] != 0;
        // Using | gives the same result as +, because each masked byte fills its own eight bits; a
        // top byte of 0xFF yields a negative value, as 0xFFFFFFFF gives -1.
        x = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        y = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);

    }


    public MOVEchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
        int i = 0;
        objectId = ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        targetId = ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        relative = data[i++] != 0;
        x = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
        y = ((data[i++] & 0xff) << 24) | ((data[i++] & 0xff) << 16) | ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);

    }


}
