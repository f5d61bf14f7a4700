package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * tIME Image last-modification time: year (2 bytes), month, day, hour, minute, second
 */
public class tIMEchunk extends PngChunk {
	public static final int TYPE = 0x74494D45;

	public tIMEchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
