package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * PackBits decoder (TIFF compression 32773, PSD RLE). A header byte n of 0..127 is followed by n+1
 * literal bytes; -127..-1 by one byte repeated 1-n times; -128 is skipped.
 */
public class PackBitsInputStream extends FilterInputStream {
	private int left, value;
	private boolean repeat;

	public PackBitsInputStream(InputStream in) {
		super(in);
	}

	public int read() throws IOException {
		while (left == 0) {
			int h = in.read();
			if (h < 0)
				return -1;
			if (h < 128) {
				left = h + 1;
				repeat = false;
			} else if (h > 128) {
				left = 257 - h;
				repeat = true;
				value = in.read();
			}
		}
		left--;
		return repeat ? value : in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int i = 0;
		for (int c; i < len && (c = read()) >= 0; i++)
			b[off + i] = (byte) c;
		return i == 0 && len > 0 ? -1 : i;
	}
}
