package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes one row of BMP RLE8 data to 8-bit pixels. The row ends at the end-of-line or
 * end-of-bitmap escape, or at a delta that moves down; a delta's skipped pixels read as 0.
 */
public class RLE8InputStream extends FilterInputStream {
	private int left, value;
	private boolean absolute, pad, end;

	public RLE8InputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		while (left <= 0) {
			if (pad)
				in.read();
			pad = false;
			if (end)
				return -1;
			int n = in.read(), c = in.read();
			if (c < 0 || n == 0 && c < 2) {
				end = true;
				return -1;
			}
			absolute = n == 0 && c > 2;
			if (n > 0) {
				left = n;
				value = c;
			} else if (absolute) {
				left = c;
				pad = (c & 1) != 0;
			} else {
				left = in.read();
				value = 0;
				end = in.read() != 0;
			}
		}
		left--;
		return absolute ? in.read() : value;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int i = 0;
		for (int c; i < len && (c = read()) >= 0; i++)
			b[off + i] = (byte) c;
		return i == 0 && len > 0 ? -1 : i;
	}
}
