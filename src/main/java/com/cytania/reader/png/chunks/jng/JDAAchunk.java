package com.cytania.reader.png.chunks.jng;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JDAA JNG alpha data: a piece of the JPEG stream of the alpha channel (alpha compression 8)
 */
public class JDAAchunk extends JDATchunk {
	public static final int TYPE = 0x4A444141;

	public JDAAchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
