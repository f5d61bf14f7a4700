/*
 * Represents an MNG frame priority chunk; the constructor passes this class's type code, input,
 * start and length to PngChunk without reading further fields.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG frame priority chunk
 */
public class fPRIchunk extends PngChunk {
	public static final int TYPE = 0x66505249;

	public fPRIchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
