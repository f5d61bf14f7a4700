/*
 * Keeps the chunk data as loaded and decodes all of it as UTF-8 on each getXMP call, so every call
 * builds a new string.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * tXMP XMP packet in UTF-8, the whole chunk data
 */
public class tXMPchunk extends PngChunk {
	public static final int TYPE = 0x74584D50;

	public tXMPchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}

	public String getXMP() {
		return new String(data, StandardCharsets.UTF_8);
	}
}
