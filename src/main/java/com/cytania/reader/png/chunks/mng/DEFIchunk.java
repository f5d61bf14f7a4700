/*
 * Represents an MNG define object chunk: this class adds only its type code to PngChunk, and its
 * constructor reads no fields of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG define object chunk
 */
public class DEFIchunk extends PngChunk {
	public static final int TYPE = 0x44454649;

	public DEFIchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
