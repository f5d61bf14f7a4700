/*
 * Passes reads and skips on to the wrapped stream while counting down the bytes still allowed, and
 * reports end once that count runs out, so no read or skip goes past the limit.
 */
package com.cytania.uio.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ends after a given count of bytes.
 */
public class LimitedInputStream extends FilterInputStream {
	private long left;

	public LimitedInputStream(InputStream in, long limit) {
		super(in);
		left = limit;
	}

	public int read() throws IOException {
		if (left <= 0)
			return -1;
		int c = in.read();
		if (c >= 0)
			left--;
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (left <= 0)
			return -1;
		// The request is cut to what is left, e.g. left 3 and len 10 asks the wrapped stream for
		// at most 3 bytes.
		int n = in.read(b, off, (int) Math.min(len, left));
		if (n > 0)
			left -= n;
		return n;
	}

	public long skip(long n) throws IOException {
		long s = in.skip(Math.min(n, left));
		if (s > 0)
			left -= s;
		return s;
	}

	public int available() throws IOException {
		return (int) Math.min(in.available(), left);
	}
}
