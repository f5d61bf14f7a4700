package com.cytania.reader.tiff;

import com.cytania.java.util.IEnumerator;
import com.cytania.java.util.SkipEnumeration;
import com.cytania.reader.ImageReader;

/**
 * Lazily wraps {@link IFDNode} items of the underlying enumeration into
 * {@link IFDReader} instances. Supports skipping without creating a reader.
 */
class IFDReaderEnumeration implements SkipEnumeration<ImageReader> {
	/** File these directories belong to. */
	final TiffFile tiffFile;
	/** Underlying enumerator of {@link IFDNode}s. */
	private final IEnumerator enumerator;

	IFDReaderEnumeration(TiffFile tiffFile, IEnumerator enumerator) {
		this.tiffFile = tiffFile;
		this.enumerator = enumerator;
	}

	/** @return whether another directory is available */
	public boolean hasMoreElements() {
		return enumerator.hasMoreElements();
	}

	/** Fetches the next directory and wraps it as an {@link ImageReader}. */
	public ImageReader nextElement() {
		IFDNode node = (IFDNode) enumerator.nextElement();
		return new IFDReader(node.ifd);
	}

	/** Advances the stream without producing an {@link ImageReader} for the skipped entry. */
	public void skip() {
		enumerator.nextElement();
	}
}
