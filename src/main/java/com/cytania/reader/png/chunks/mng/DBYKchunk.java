/*
 * Represents an MNG drop by keyword chunk; the constructor forwards its type code, input, start
 * and length to PngChunk and adds no parsing.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG drop by keyword chunk
 */
public class DBYKchunk extends PngChunk {
	public static final int TYPE = 0x4442594B;

	public DBYKchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
