/*
 * Represents an MNG clone object chunk: the constructor passes this class's type code, the input,
 * start and length straight on to PngChunk.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG clone object chunk
 */
public class CLONchunk extends PngChunk {
	public static final int TYPE = 0x434C4F4E;

	public CLONchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
