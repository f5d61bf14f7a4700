package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;

/**
 * Decodes one row of BMP RLE4 data to 4-bit pixels, two to a byte, high nibble first. The row ends
 * at the end-of-line or end-of-bitmap escape, or at a delta that moves down; a delta's skipped
 * pixels read as 0.
 */
public class RLE4InputStream extends FilterInputStream {
	private final BitInputStream bits;
	private int left, value, phase, padBits;
	private boolean absolute, end;

	public RLE4InputStream(BitInputStream in) {
		super(in);
		bits = in;
	}

	/** @return the next packed pair of pixels, the second 0 when the row has an odd count */
	public int read() throws IOException {
		int hi = nextPixel();
		if (hi < 0)
			return -1;
		int lo = nextPixel();
		return hi << 4 | Math.max(lo, 0);
	}

	private int nextPixel() throws IOException {
		while (left <= 0) {
			if (padBits > 0)
				bits.read(padBits);
			padBits = 0;
			if (end)
				return -1;
			int n = bits.read(8), c = bits.read(8);
			if (c < 0 || n == 0 && c < 2) {
				end = true;
				return -1;
			}
			absolute = n == 0 && c > 2;
			phase = 0;
			if (n > 0) {
				left = n;
				value = c;
			} else if (absolute) {
				left = c;
				// pad to a 16-bit boundary: the odd nibble, then an odd byte
				padBits = (c & 1) * 4 + ((c + 1) / 2 & 1) * 8;
			} else {
				left = bits.read(8);
				value = 0;
				end = bits.read(8) != 0;
			}
		}
		left--;
		if (absolute)
			return bits.read(4);
		return (phase++ & 1) == 0 ? value >> 4 : value & 15;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int i = 0;
		for (int c; i < len && (c = read()) >= 0; i++)
			b[off + i] = (byte) c;
		return i == 0 && len > 0 ? -1 : i;
	}
}
