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
        firstObjectID = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        lastObjectID = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        xMethod = data[i++] & 0xff;
        mx = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        my = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        ml = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mr = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mt = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mb = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        yMethod = data[i++] & 0xff;
    }


    public MAGNchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
        int i = 0;
        firstObjectID = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        lastObjectID = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        xMethod = data[i++] & 0xff;
        mx = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        my = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        ml = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mr = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mt = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        mb = ((data[i++] & 0xff) << 8) + (data[i++] & 0xff);
        yMethod = data[i++] & 0xff;
    }

}
