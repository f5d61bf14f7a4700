package com.cytania.uio.ba;

/**
 * A byte array read and written bit by bit through {@link ByteArrayIO}.
 */
public class ByteArray {
	final byte[] data;

	public ByteArray(byte[] data) {
		this.data = data;
	}

	/** @return a position at the first bit */
	public Position createPosition() {
		return new Position();
	}
}
