/*
 * Represents an MNG termination action chunk; the constructor forwards its type code, input, start
 * and length to PngChunk and reads no fields of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG termination action chunk
 */
public class TERMchunk extends PngChunk {
	public static final int TYPE = 0x5445524D;

	public TERMchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
