package com.cytania.uio.bio;

import com.cytania.uio.MemoryIO;

import java.util.Arrays;

/**
 * A random-access IO in a growable byte array.
 */
public class ByteArrayRandomAccessIO extends MemoryIO {

	public ByteArrayRandomAccessIO(int initialCapacity) {
		super(new byte[initialCapacity], 0, null);
	}

	/** @return a copy of the bytes written; also after close() */
	public synchronized byte[] toByteArray() {
		return Arrays.copyOf(buf, count);
	}
}
