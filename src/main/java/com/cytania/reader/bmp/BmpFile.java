package com.cytania.reader.bmp;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;

/**
 * A BMP file: one image.
 */
public class BmpFile extends ImageFile {
	final BmpReader reader;

	public BmpFile(IOParameterBlock pb) throws IOException {
		this.ro = pb.getSourceStream();
		reader = new BmpReader(pb);
	}

	@Override
	public FileType getType() {
		return FileType.BMP;
	}

	@Override
	public int getImageCount() {
		return 1;
	}

	@Override
	public int getThumbnailCount() {
		return 0;
	}

	@Override
	public ImageInfo getImageInfo(int index) {
		return reader.imageInfo;
	}

	@Override
	public ImageReader getImageReader(int index) {
		return reader;
	}

	@Override
	public ImageReader getThumbnailReader(int index) {
		return null;
	}
}
