package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * bKGD Background colour: a palette index, or grey or RGB samples, depending on the colour type
 */
public class bKGDchunk extends PngChunk {
	public static final int TYPE = 0x624B4744;

	public bKGDchunk(RandomAccessInput in, int colorType, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
