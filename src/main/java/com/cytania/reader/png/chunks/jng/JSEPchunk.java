package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JSEP JNG separator between the 8-bit and the 12-bit JPEG data
 */
public class JSEPchunk extends PngChunk {
	public static final int TYPE = 0x4A534550;

	public JSEPchunk(RandomAccessInput in, long start) throws IOException {
		super(TYPE, in, start, 0);
	}
}
