/*
 * Holds the image header's five fields. For writing, it encodes them into a 13-byte big-endian
 * data block with its CRC. For reading, it decodes them from the loaded data through the shared
 * cursor.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * IHDR Image header
 */
public class IHDRchunk extends PngChunk {
	public static final int TYPE = 0x49484452;

	public final int width;
	public final int height;
	public final int bitDepth;
	public final int colorType;
	public final int interlace;

	public IHDRchunk(int width, int height, int bitDepth, int colorType, int interlace) {
		// 13 is two 4-byte ints plus five bytes; the data array is sized from it below.
		super(TYPE, 13);
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.interlace = interlace;
		data = new byte[length];
		writeInt(width);
		writeInt(height);
		writebyte(bitDepth);
		writebyte(colorType);
		// compression and filter method 0
		writebyte(0);
		writebyte(0);
		writebyte(interlace);
		// The checksum covers type and data, so it can only be computed after all 13 bytes are
		// written.
		checksum = computeChecksum();
	}

	public IHDRchunk(RandomAccessInput in, long start, int length) throws IOException {
		super(TYPE, in, start, length);
		width = readInt();
		height = readInt();
		bitDepth = readByte();
		colorType = readByte();
		// compression and filter method
		p.p += 2;
		interlace = readByte();
	}
}
