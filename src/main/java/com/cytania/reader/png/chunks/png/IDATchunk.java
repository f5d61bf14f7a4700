package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * IDAT Image data: a piece of the zlib stream of the filtered rows
 */
public class IDATchunk extends PngChunk {
	public static final int TYPE = 0x49444154;

	public IDATchunk(byte[] data) {
		super(TYPE, data);
	}

	public IDATchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
