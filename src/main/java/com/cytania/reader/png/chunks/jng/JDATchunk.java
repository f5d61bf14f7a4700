package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JDAT JNG image data: a piece of the JPEG stream of the colour or grey channels
 */
public class JDATchunk extends PngChunk {
	public static final int TYPE = 0x4A444154;

	public JDATchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}

	protected JDATchunk(int type, RandomAccessInput in, long start, int length) throws IOException {
		super(type, in, start, length);
	}
}
