package com.cytania.uio.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes values of any bit width, MSB first, packed without gaps. flush() and close() pad the last
 * partial byte with 0 bits.
 */
public class BitOutputStream extends FilterOutputStream {
	/** mask[n] has the low n bits set, n = 0..32 */
	protected static final int[] mask = new int[33];
	/** Each byte with its bit order reversed */
	protected static final byte[] flipTable = new byte[256];

	static {
		for (int i = 0; i < mask.length; i++)
			mask[i] = (int) ((1L << i) - 1);
		for (int i = 0; i < flipTable.length; i++)
			flipTable[i] = (byte) (Integer.reverse(i) >>> 24);
	}

	/** Pending bits, the last written in the lowest bits */
	protected int bitbuf;
	/** Count of pending bits in bitbuf */
	protected int vbits;
	/** Emits each byte with its bit order reversed */
	protected boolean invertBitOrder;
	private int bitsToWrite = 8;

	public BitOutputStream(OutputStream out) {
		super(out);
	}

	/** Sets the width that write(int) uses; 8 by default. */
	public void setBitsToWrite(int bits) {
		bitsToWrite = bits;
	}

	/** Writes the low bitsToWrite bits of b. */
	public void write(int b) throws IOException {
		write(b, bitsToWrite);
	}

	/** Writes the low bits bits (at most 32) of value. */
	public void write(int value, int bits) throws IOException {
		if (bits > 24) {
			write(value >>> 16, bits - 16);
			bits = 16;
		}
		bitbuf = bitbuf << bits | value & mask[bits];
		vbits += bits;
		write8();
	}

	/** Emits the whole bytes of bitbuf. */
	protected void write8() throws IOException {
		while (vbits >= 8) {
			vbits -= 8;
			int v = bitbuf >>> vbits & 0xFF;
			out.write(invertBitOrder ? flipTable[v] & 0xFF : v);
		}
	}

	public void flush() throws IOException {
		if (vbits > 0)
			write(0, -vbits & 7);
		out.flush();
	}
}
