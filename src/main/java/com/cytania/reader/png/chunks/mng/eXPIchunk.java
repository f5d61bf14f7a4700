/*
 * Represents an MNG export image chunk: this class adds only its type code to PngChunk, and its
 * constructor does no parsing of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG export image chunk
 */
public class eXPIchunk extends PngChunk {
	public static final int TYPE = 0x65585049;

	public eXPIchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
