/*
 * Turns a RandomAccessOutput into a forward-writing OutputStream: it keeps its own position and
 * seeks there before each write, so writes stay in order whatever else moves the output's pointer.
 */
package com.cytania.uio.io;

import com.cytania.uio.RandomAccessOutput;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes to a RandomAccessOutput from a given position on, seeking before each write.
 */
public class RandomAccessOutputStream extends OutputStream {
	private final RandomAccessOutput out;
	private long pos;

	public RandomAccessOutputStream(RandomAccessOutput out, long pos) {
		this.out = out;
		this.pos = pos;
	}

	public void write(int b) throws IOException {
		out.seek(pos++);
		out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.seek(pos);
		out.write(b, off, len);
		// Advanced only after the write returns, so a write that throws leaves the position
		// unchanged.
		pos += len;
	}

	public void flush() throws IOException {
		out.flush();
	}
}
