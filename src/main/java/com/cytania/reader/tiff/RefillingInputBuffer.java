package com.cytania.reader.tiff;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bit stream reader over an InputStream that refills its buffer when the read
 * position reaches the end of the data read so far.
 */
class RefillingInputBuffer extends BitStreamReader {
	/** The underlying InputStream. */
	InputStream in;
	/** Number of bytes in the buffer. */
	int size;

	public RefillingInputBuffer(int fillOrder, InputStream in, int size)
			throws IOException {
		super(fillOrder, new byte[size]);
		this.in = in;
		this.size = this.in.read(data, 0, data.length);
	}

	/** Moves the remaining bytes to index 2 and refills the rest of the buffer. */
	private void refill() throws IOException {
		int remainder = size - offset + 2;
		if (offset < data.length - remainder) {
			System.arraycopy(data, offset, data, 2, remainder);
		}
		offset = 2;
		int n = in.read(data, offset + remainder, data.length - offset
				- remainder);
		size = remainder + n;
	}

	/* (non-Javadoc)
	 * @see com.cytania.reader.tiff.BitStreamReader#incr()
	 */
	@Override
	protected void incr() throws IOException {
		if (offset++ >= size - 1) {
			refill();
		}
	}
}
