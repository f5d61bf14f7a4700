package com.cytania.uio.io;

import com.cytania.java.event.EventSource;
import com.cytania.java.event.IActionEvent;
import com.cytania.java.event.IActionListener;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A byte buffer that can be drained from the front. Its listener gets an IActionEvent (with no
 * command, the stream as its data) whenever the buffered count reaches the size given, and on
 * flush() and close().
 */
public class ByteArrayOutputStreamExt extends ByteArrayOutputStream {
	private final EventSource events = new EventSource();
	private final int limit;
	private IActionListener listener;

	public ByteArrayOutputStreamExt() {
		this(32, null);
	}

	public ByteArrayOutputStreamExt(int size) {
		this(size, null);
	}

	public ByteArrayOutputStreamExt(IActionListener listener) {
		this(32, listener);
	}

	public ByteArrayOutputStreamExt(int size, IActionListener listener) {
		super(size);
		limit = size;
		setActionListener(listener);
	}

	/** Replaces the listener; null for none. */
	public void setActionListener(IActionListener l) {
		if (listener != null)
			events.removeEventListener(listener);
		listener = l;
		if (l != null)
			events.addEventListener(l);
	}

	public synchronized void write(int b) {
		super.write(b);
		if (count >= limit)
			post();
	}

	/** Fills up to the size and posts before writing on, so a listener can drain in between. */
	public synchronized void write(byte[] b, int off, int len) {
		while (len > 0) {
			int n = count < limit ? Math.min(len, limit - count) : len;
			super.write(b, off, n);
			off += n;
			len -= n;
			if (count >= limit)
				post();
		}
	}

	private void post() {
		events.post(new IActionEvent(events, null, this));
	}

	/**
	 * Moves the first min(size(), target.length) bytes into target and removes them.
	 * @return the count moved
	 */
	public synchronized int drain(byte[] target) {
		int n = Math.min(count, target.length);
		System.arraycopy(buf, 0, target, 0, n);
		System.arraycopy(buf, n, buf, 0, count - n);
		count -= n;
		return n;
	}

	/** @return true when no byte is buffered */
	public synchronized boolean isDrained() {
		return count == 0;
	}

	public synchronized void writeTo(DataOutput out) throws IOException {
		out.write(buf, 0, count);
	}

	public void flush() {
		post();
	}

	public void close() {
		post();
	}
}
