package com.cytania.uio.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Counts its position: the start given plus the bytes read, less the bytes unread.
 */
public class CountInputStream extends PushbackInputStream {
	private long count;

	public CountInputStream(InputStream in, long start) {
		super(in);
		count = start;
	}

	public long getCount() {
		return count;
	}

	public int read() throws IOException {
		int c = super.read();
		if (c >= 0)
			count++;
		return c;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = super.read(b, off, len);
		if (n > 0)
			count += n;
		return n;
	}

	public void unread(int b) throws IOException {
		super.unread(b);
		count--;
	}
}
