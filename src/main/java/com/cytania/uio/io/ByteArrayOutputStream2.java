package com.cytania.uio.io;

import java.io.OutputStream;

/**
 * Writes into a given array from index 0 on, with seek and skip; the array does not grow.
 */
public class ByteArrayOutputStream2 extends OutputStream {
	private final byte[] buf;
	private final boolean clip;
	private int pos;

	public ByteArrayOutputStream2(byte[] target) {
		this(target, true);
	}

	/** @param strict false to drop bytes written past the end instead of throwing */
	public ByteArrayOutputStream2(byte[] target, boolean strict) {
		buf = target;
		clip = !strict;
	}

	public void write(int b) {
		if (!clip || pos < buf.length)
			buf[pos] = (byte) b;
		pos++;
	}

	public void write(byte[] b, int off, int len) {
		System.arraycopy(b, off, buf, pos, clip ? Math.max(0, Math.min(len, buf.length - pos)) : len);
		pos += len;
	}

	/** Replaces the bits of the current byte that are set in mask with those of value, and advances. */
	public void write(int value, int mask) {
		buf[pos] = (byte) (buf[pos] & ~mask | value & mask);
		pos++;
	}

	/** @return n, the count skipped */
	public int skip(int n) {
		pos += n;
		return n;
	}

	public void seek(int pos) {
		this.pos = pos;
	}
}
