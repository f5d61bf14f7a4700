package com.cytania.reader.png.chunks.jng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * JHDR JNG header: size, colour type (8 grey, 10 colour, 12 grey-alpha, 14 colour-alpha), the
 * JPEG sample depth and the alpha channel's depth, compression (0 PNG, 8 JPEG), filter and
 * interlace method
 */
public class JHDRchunk extends PngChunk {
	public static final int TYPE = 0x4A484452;

	public final int width;
	public final int height;
	public final int colorType;
	public final int alphaDepth;
	public final int alphaCompression;
	public final int alphaFilter;
	public final int alphaInterlace;

	public JHDRchunk(int type, RandomAccessInput in, long start, int length) throws IOException {
		super(type, in, start, length);
		width = readInt();
		height = readInt();
		colorType = readByte();
		// sample depth, compression and interlace method of the JPEG data
		p.p += 3;
		alphaDepth = readByte();
		alphaCompression = readByte();
		alphaFilter = readByte();
		alphaInterlace = readByte();
	}
}
