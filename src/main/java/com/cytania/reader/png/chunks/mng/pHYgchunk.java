/*
 * Wraps one chunk whose data the base class loads from the input at the given offset; it parses no
 * fields from it.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG global physical pixel size chunk
 */
public class pHYgchunk extends PngChunk {
	public static final int TYPE = 0x70485967;

	public pHYgchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
	}
}
