package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * PLTE Palette: red, green and blue bytes per entry
 */
public class PLTEchunk extends PngChunk {
	public static final int TYPE = 0x504C5445;

	public PLTEchunk(byte[] rgb) {
		super(TYPE, rgb);
	}

	public PLTEchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
