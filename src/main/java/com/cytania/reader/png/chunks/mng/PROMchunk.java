/*
 * Represents an MNG promote image chunk: the constructor hands its type code, the input, start and
 * length to PngChunk, with no fields added.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG promote image chunk
 */
public class PROMchunk extends PngChunk {
	public static final int TYPE = 0x50524F4D;

	public PROMchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
