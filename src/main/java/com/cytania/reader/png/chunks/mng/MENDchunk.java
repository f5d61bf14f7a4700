/*
 * Declares a chunk type with no parsed fields; both constructors only pass the type and the
 * payload, or its stream location, to the superclass.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class MENDchunk extends PngChunk {
    public static final String NAME = "".intern();
    public static final int TYPE = PngChunk.name2int(NAME);

    public MENDchunk(byte[] data) {
        super(TYPE, data);
    }


    public MENDchunk(RandomAccessInput in, long dataOffset, int dataLength) throws IOException {
        super(TYPE, in, dataOffset, dataLength);
    }


}
