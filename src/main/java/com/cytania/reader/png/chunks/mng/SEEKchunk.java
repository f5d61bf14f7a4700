/*
 * Represents an MNG seek point chunk; only its type code sets it apart, and the constructor passes
 * everything else to PngChunk.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG seek point chunk
 */
public class SEEKchunk extends PngChunk {
	public static final int TYPE = 0x5345454B;

	public SEEKchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
