/*
 * Parses eight big-endian 4-byte values: white, red, green and blue, each as an x then a y. Data
 * that is too short gives zeros, since readByte returns 0 past the end.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * cHRM Primary chromaticities and white point, x and y times 100000
 */
public class cHRMchunk extends PngChunk {
	public static final int TYPE = 0x6348524D;

	public final int whiteX, whiteY, redX, redY, greenX, greenY, blueX, blueY;

	public cHRMchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
		whiteX = readInt();
		whiteY = readInt();
		redX = readInt();
		redY = readInt();
		greenX = readInt();
		greenY = readInt();
		blueX = readInt();
		blueY = readInt();
	}
}
