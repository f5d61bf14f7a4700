package com.cytania.reader;

/**
 * ImageFile of a single image given by its reader.
 */
public class ReaderImageFile extends ImageFile {
	private final ImageReader reader;

	protected ReaderImageFile(ImageReader reader) {
		this.reader = reader;
		ro = reader.getInput();
	}

	/**
	 * There is no file, so there is no file type.
	 */
	public FileType getType() {
		return null;
	}

	public int getImageCount() {
		return 1;
	}

	public int getThumbnailCount() {
		return 0;
	}

	public ImageInfo getImageInfo(int index) {
		return index == 0 ? reader.imageInfo : null;
	}

	public ImageReader getImageReader(int index) {
		return index == 0 ? reader : null;
	}

	public ImageReader getThumbnailReader(int index) {
		return null;
	}
}
