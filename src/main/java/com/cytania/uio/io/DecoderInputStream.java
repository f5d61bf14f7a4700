package com.cytania.uio.io;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base of decoding streams: decode() puts the next piece of decoded data into out, and read()
 * serves it.
 */
public abstract class DecoderInputStream extends FilterInputStream {
	/** Receives the bytes of each decode() call */
	protected final ByteArrayOutputStream out;
	private byte[] buf = new byte[0];
	private int pos;
	private boolean done;

	protected DecoderInputStream(InputStream in) {
		this(in, 32);
	}

	/** @param bufferSize the initial capacity of out */
	protected DecoderInputStream(InputStream in, int bufferSize) {
		super(in);
		out = new ByteArrayOutputStream(bufferSize);
	}

	/**
	 * Writes the next decoded data to out.
	 * @return true when no more data will come after what this call wrote
	 */
	protected abstract boolean decode() throws IOException;

	public int read() throws IOException {
		while (pos == buf.length) {
			if (out.size() > 0) {
				buf = out.toByteArray();
				out.reset();
				pos = 0;
			} else if (done) {
				return -1;
			} else {
				done = decode();
			}
		}
		return buf[pos++] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int i = 0;
		for (int c; i < len && (c = read()) >= 0; i++)
			b[off + i] = (byte) c;
		return i == 0 && len > 0 ? -1 : i;
	}
}
