/*
 * Represents an MNG background colour chunk: the constructor hands this class's type code, the
 * input, start and length to PngChunk, with no fields of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG background colour chunk
 */
public class BACKchunk extends PngChunk {
	public static final int TYPE = 0x4241434B;

	public BACKchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
