/*
 * Represents an MNG save information chunk: the constructor forwards this class's type code,
 * input, start and length to PngChunk and parses nothing more.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG save information chunk
 */
public class SAVEchunk extends PngChunk {
	public static final int TYPE = 0x53415645;

	public SAVEchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
