/*
 * Models the empty trailer chunk, either built with zero-length data for writing or read with its
 * length fixed at 0.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * IEND Image trailer
 */
public class IENDchunk extends PngChunk {
	public static final int TYPE = 0x49454E44;

	public IENDchunk() {
		super(TYPE, new byte[0]);
	}

	public IENDchunk(RandomAccessInput in, long start) throws IOException {
		super(TYPE, in, start, 0);
	}
}
