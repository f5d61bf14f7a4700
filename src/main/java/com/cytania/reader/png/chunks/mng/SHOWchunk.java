/*
 * Represents an MNG show objects chunk: the constructor hands this class's type code, the input,
 * start and length to PngChunk, adding no fields.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG show objects chunk
 */
public class SHOWchunk extends PngChunk {
	public static final int TYPE = 0x53484F57;

	public SHOWchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
