package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Reads the IFDs whose positions in the chain match the given indexes.
 */
class DirectoryIndexListener implements IfdOffsetListener {
	/** Shared utility used when reading directories. */
	final TiffUtils utils;
	/** Counter of IFDs seen so far (single-slot array for shared mutation). */
	private final int[] counter;
	/** Indexes of the IFDs to collect. */
	private final int[] indexes;
	/** Input the directories are read from. */
	private final RandomAccessInput reader;
	/** Destination array matching {@link #indexes} length. */
	private final ImageFileDirectory[] directories;
	/** Byte order used when reading each IFD. */
	private final int byteOrder;

	/**
	 * @param utils
	 *            shared utility used to read directories
	 * @param counter
	 *            one-slot array updated with the running IFD count
	 * @param indexes
	 *            indexes of directories that should be collected
	 * @param reader
	 *            input the directories are read from
	 * @param directories
	 *            destination array matching {@code indexes}
	 * @param byteOrder
	 *            byte order used when parsing each IFD
	 */
	DirectoryIndexListener(TiffUtils utils, int[] counter, int[] indexes,
			RandomAccessInput reader, ImageFileDirectory[] directories,
			int byteOrder) {
		this.utils = utils;
		this.counter = counter;
		this.indexes = indexes;
		this.reader = reader;
		this.directories = directories;
		this.byteOrder = byteOrder;
	}

	/** {@inheritDoc} */
	public boolean ifdOffsetFound(RandomAccessInput in, long offset)
			throws IOException {
		counter[0]++;
		for (int k = 0; k < indexes.length; k++) {
			if (indexes[k] == counter[0] - 1) {
				reader.seek(offset);
				directories[k] = new ImageFileDirectory(reader, byteOrder);
			}
		}
		return true;
	}
}
