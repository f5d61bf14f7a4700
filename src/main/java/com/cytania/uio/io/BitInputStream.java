package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads values of any bit width, MSB first, from packed bytes.
 */
public class BitInputStream extends FilterInputStream {
	private int bitsToRead = 8;
	private long bitbuf;
	private int vbits;

	public BitInputStream(InputStream in) {
		super(in);
	}

	/** Sets the width that read() uses; 8 by default. */
	public void setBitsToRead(int bits) {
		bitsToRead = bits;
	}

	/** @return the next bitsToRead bits, or -1 at the end */
	public int read() throws IOException {
		return read(bitsToRead);
	}

	/** @return the next bits bits (at most 32) as an unsigned value, or -1 when fewer are left */
	public int read(int bits) throws IOException {
		while (vbits < bits) {
			int c = in.read();
			if (c < 0)
				return -1;
			bitbuf = bitbuf << 8 | c;
			vbits += 8;
		}
		vbits -= bits;
		return (int) (bitbuf >>> vbits) & BitOutputStream.mask[bits];
	}
}
