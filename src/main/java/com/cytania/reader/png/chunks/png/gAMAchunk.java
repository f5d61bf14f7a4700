/*
 * Reads one big-endian 4-byte gamma value from the chunk data; any bytes missing from short data
 * count as 0.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * gAMA Image gamma, times 100000
 */
public class gAMAchunk extends PngChunk {
	public static final int TYPE = 0x67414D41;

	public final int gamma;

	public gAMAchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
		gamma = readInt();
	}
}
