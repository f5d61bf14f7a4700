package com.cytania.uio;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * A growable in-memory IO. A given array is used in place as long as it is large enough. With a
 * target stream, the bytes written since the last flush go to the target on flush() and close().
 */
public class MemoryIO extends UIOBase implements RandomAccessIO {
	protected byte[] buf;
	protected int count;
	private final OutputStream target;
	private int sent;

	protected MemoryIO(byte[] buf, int count, OutputStream target) {
		this.buf = buf;
		this.count = count;
		this.target = target;
	}

	@Override
	synchronized int readAt(long p, byte[] b, int off, int len) {
		if (p >= count) {
			return -1;
		}
		int n = (int) Math.min(len, count - p);
		System.arraycopy(buf, (int) p, b, off, n);
		return n;
	}

	@Override
	synchronized void writeAt(long p, byte[] b, int off, int len) {
		int end = (int) p + len;
		if (end > buf.length) {
			buf = Arrays.copyOf(buf, Math.max(end, 2 * buf.length));
		}
		System.arraycopy(b, off, buf, (int) p, len);
		count = Math.max(count, end);
	}

	@Override
	public long length() {
		return count;
	}

	public synchronized void flush() throws IOException {
		if (target != null && sent < count) {
			target.write(buf, sent, count - sent);
			sent = count;
			target.flush();
		}
	}

	@Override
	public void close() throws IOException {
		flush();
	}
}
