package com.cytania.uio.ba;

/**
 * Reads and writes bit fields of a {@link ByteArray}, most significant bit first.
 */
public final class ByteArrayIO {

	private ByteArrayIO() {
	}

	/** @return the next bits (at most 32) at the position, which moves past them */
	public static int read(ByteArray array, Position pos, int bits) {
		int v = 0;
		while (bits > 0) {
			int free = 8 - (int) (pos.bit & 7);
			int n = Math.min(free, bits);
			int b = array.data[(int) (pos.bit >> 3)] >> (free - n);
			v = (v << n) | (b & ((1 << n) - 1));
			bits -= n;
			pos.bit += n;
		}
		return v;
	}

	/** Replaces the next bits at the position with the low bits of value. */
	public static void write(ByteArray array, Position pos, int value, int bits) {
		while (bits > 0) {
			int i = (int) (pos.bit >> 3);
			int free = 8 - (int) (pos.bit & 7);
			int n = Math.min(free, bits);
			int shift = free - n;
			int mask = ((1 << n) - 1) << shift;
			bits -= n;
			array.data[i] = (byte) (array.data[i] & ~mask | (value >>> bits) << shift & mask);
			pos.bit += n;
		}
	}

	public static void skipBits(Position pos, int bits) {
		pos.bit += bits;
	}
}
