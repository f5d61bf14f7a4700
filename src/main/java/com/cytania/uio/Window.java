package com.cytania.uio;

import java.io.EOFException;
import java.io.IOException;

/**
 * A view of [start, start+limit) of a parent stream with its own pointer and byte order. A limit
 * below 0 means up to the parent's end. Reads go through the parent's synchronized readAt, so
 * threads may share the parent.
 */
class Window extends UIOBase {
	final UIOBase parent;
	final long start, limit;
	/** whether closing the window closes the parent */
	private final boolean owner;

	Window(UIOBase parent, long start, long limit, int byteOrder, boolean owner) {
		this.parent = parent;
		this.start = start;
		this.limit = limit;
		this.byteOrder = byteOrder;
		this.owner = owner;
	}

	@Override
	int readAt(long p, byte[] b, int off, int len) throws IOException {
		if (limit >= 0) {
			if (p >= limit) {
				return -1;
			}
			len = (int) Math.min(len, limit - p);
		}
		return parent.readAt(start + p, b, off, len);
	}

	@Override
	void writeAt(long p, byte[] b, int off, int len) throws IOException {
		if (limit >= 0 && p + len > limit) {
			throw new EOFException();
		}
		parent.writeAt(start + p, b, off, len);
	}

	@Override
	public long length() throws IOException {
		long l = parent.length() - start;
		return limit >= 0 ? Math.min(limit, l) : l;
	}

	@Override
	public void close() throws IOException {
		if (owner) {
			parent.close();
		}
	}

	/** A writable window on a writable parent. */
	static final class RW extends Window implements RandomAccessIO {
		RW(UIOBase parent, long start, long limit, int byteOrder, boolean owner) {
			super(parent, start, limit, byteOrder, owner);
		}

		public void flush() throws IOException {
			((RandomAccessIO) parent).flush();
		}
	}
}
