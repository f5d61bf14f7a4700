package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * hIST Palette histogram: a 16-bit frequency per palette entry
 */
public class hISTchunk extends PngChunk {
	public static final int TYPE = 0x68495354;

	public hISTchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
