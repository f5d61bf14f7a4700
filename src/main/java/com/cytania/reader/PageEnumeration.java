/*
 * Walks a file's images by index from 0 up to its image count; skip passes an image without
 * creating its reader.
 */
package com.cytania.reader;

import com.cytania.java.util.SkipEnumeration;

/**
 * Enumerates the readers of the images of a file.
 */
class PageEnumeration implements SkipEnumeration<ImageReader> {
	private final ImageFile file;
	private int index;

	PageEnumeration(ImageFile file) {
		this.file = file;
	}

	public boolean hasMoreElements() {
		return index < file.getImageCount();
	}

	public ImageReader nextElement() {
		return file.getImageReader(index++);
	}

	public void skip() {
		index++;
	}
}
