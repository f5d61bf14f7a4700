/*
 * Represents an MNG basis object header chunk: the constructor hands this class's type code,
 * input, start and length to PngChunk and parses nothing further.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG basis object header chunk
 */
public class BASIchunk extends PngChunk {
	public static final int TYPE = 0x42415349;

	public BASIchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
