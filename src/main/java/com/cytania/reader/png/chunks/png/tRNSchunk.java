package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * tRNS Transparency: one alpha byte per palette entry, or the grey or RGB sample values of the
 * transparent colour (the layout follows the IHDR colour type and bit depth)
 */
public class tRNSchunk extends PngChunk {
	public static final int TYPE = 0x74524E53;

	public tRNSchunk(RandomAccessInput in, long start, int length, int colorType, int bitDepth) throws IOException {
		super(TYPE, in, start, length);
	}

	/**
	 * @return the alpha of a palette entry; entries past the chunk are opaque
	 */
	public int getAlpha(int index) {
		return index < data.length ? data[index] & 0xFF : 255;
	}
}
