/*
 * Represents an MNG partial palette chunk; the constructor passes this class's type code, input,
 * start and length to PngChunk without parsing any entries.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG partial palette chunk
 */
public class PPLTchunk extends PngChunk {
	public static final int TYPE = 0x50504C54;

	public PPLTchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
