package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a list of all IFDs in a TIFF file.
 */
class DirectoryCollector implements IfdOffsetListener {
	/** Shared utility used when reading directories. */
	final TiffUtils utils;
	/** Input the directories are read from. */
	private final RandomAccessInput reader;
	/** Parsed TIFF header providing the byte order. */
	private final TiffImageFileHeader header;
	/** Target list where parsed {@link ImageFileDirectory} instances are inserted. */
	private final ArrayList directories;

	DirectoryCollector(TiffUtils utils, RandomAccessInput reader,
			TiffImageFileHeader header, ArrayList directories) {
		this.utils = utils;
		this.reader = reader;
		this.header = header;
		this.directories = directories;
	}

	/** {@inheritDoc} */
	public boolean ifdOffsetFound(RandomAccessInput in, long offset)
			throws IOException {
		reader.seek(offset);
		ImageFileDirectory ifd = new ImageFileDirectory(reader,
				header.getByteOrder());
		directories.add(ifd);
		return true;
	}
}
