package com.cytania.uio.ba;

/**
 * A bit position in a {@link ByteArray}.
 */
public class Position {
	/** bit offset from the start of the array */
	long bit;

	Position() {
	}

	public void skipBytes(int n) {
		bit += 8L * n;
	}

	/** Moves to the first bit of the given byte. */
	public void seek(long byteOffset) {
		bit = 8 * byteOffset;
	}
}
