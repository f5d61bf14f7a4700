/*
 * Represents an MNG clipping boundaries chunk; only its type code differs from PngChunk, and the
 * constructor reads no fields of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG clipping boundaries chunk
 */
public class CLIPchunk extends PngChunk {
	public static final int TYPE = 0x434C4950;

	public CLIPchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
