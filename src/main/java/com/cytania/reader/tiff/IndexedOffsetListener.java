package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

/**
 * Stops walking the IFD chain once the requested directory index is reached.
 */
class IndexedOffsetListener implements IfdOffsetListener {
	/** Shared utility used when reading directories. */
	final TiffUtils utils;
	/** Counter of IFDs seen so far (single-slot array for shared mutation). */
	private final int[] count;
	/** Index of the IFD whose offset should be extracted. */
	private final int index;
	/** One-slot array where the located IFD offset is stored. */
	private final long[] offset;

	IndexedOffsetListener(TiffUtils utils, int[] count, int index, long[] offset) {
		this.utils = utils;
		this.count = count;
		this.index = index;
		this.offset = offset;
	}

	/** {@inheritDoc} */
	public boolean ifdOffsetFound(RandomAccessInput in, long offset) {
		if (count[0]++ == index) {
			this.offset[0] = offset;
			return false;
		}
		return true;
	}
}
