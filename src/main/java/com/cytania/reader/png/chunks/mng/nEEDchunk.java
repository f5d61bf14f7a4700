/*
 * Wraps one chunk whose data the base class reads from the input at the given offset; it parses no
 * fields from it.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG resources needed chunk
 */
public class nEEDchunk extends PngChunk {
	public static final int TYPE = 0x6E454544;

	public nEEDchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
