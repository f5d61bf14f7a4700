package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

/**
 * Stores each IFD offset found into a one-slot array and always returns true.
 */
class FirstOffsetListener implements IfdOffsetListener {
	/** Shared utility used when reading directories. */
	final TiffUtils utils;
	/** One-slot array where the discovered IFD offset is stored. */
	private final long[] offset;

	FirstOffsetListener(TiffUtils utils, long[] offset) {
		this.utils = utils;
		this.offset = offset;
	}

	/** {@inheritDoc} */
	public boolean ifdOffsetFound(RandomAccessInput in, long offset) {
		this.offset[0] = offset;
		return true;
	}
}
