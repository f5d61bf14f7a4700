package com.cytania.uio.ba;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads bit fields, most significant bit first. Bytes are taken from the input one at a time and
 * only when needed, so buffer and vbits hold all that was read and not yet consumed.
 */
public class BitBufferIn {
	private final InputStream in;
	/** the unconsumed bits are the low vbits bits of buffer */
	private int buffer;
	private int vbits;

	private BitBufferIn(InputStream in) {
		this.in = in;
	}

	public static BitBufferIn create(InputStream in) {
		return new BitBufferIn(in);
	}

	public static BitBufferIn create(byte[] data) {
		return new BitBufferIn(new ByteArrayInputStream(data));
	}

	/**
	 * @return the next n (at most 24) bits, not consumed. Past the end of the data the value is
	 * padded with 0 bits; -1 when no bit is left at all.
	 */
	public int peek(int n) throws IOException {
		while (vbits < n) {
			int b = in.read();
			if (b < 0) {
				break;
			}
			buffer = (buffer << 8) | b;
			vbits += 8;
		}
		if (vbits == 0 && n > 0) {
			return -1;
		}
		int v = vbits >= n ? buffer >>> (vbits - n) : buffer << (n - vbits);
		return v & ((1 << n) - 1);
	}

	public void drop(int n) {
		vbits = Math.max(0, vbits - n);
	}

	public int get(int n) throws IOException {
		int v = peek(n);
		drop(n);
		return v;
	}

	/** Puts the low n bits of value back in front of the unconsumed bits. */
	public void pushBack(int value, int n) {
		buffer = buffer & ((1 << vbits) - 1) | (value & ((1 << n) - 1)) << vbits;
		vbits += n;
	}

	/** Drops the rest of the byte being read. */
	public void skipToByteBoundary() throws IOException {
		drop(vbits & 7);
	}

	public int getBuffer() {
		return buffer;
	}

	public void setBuffer(int buffer) {
		this.buffer = buffer;
	}

	public int getVbits() {
		return vbits;
	}

	public void setVbits(int vbits) {
		this.vbits = vbits;
	}
}
