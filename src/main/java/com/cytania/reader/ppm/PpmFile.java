package com.cytania.reader.ppm;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;

/**
 * A PNM file (PBM, PGM or PPM, ASCII or binary): one image.
 */
public class PpmFile extends ImageFile {
	final PpmReader reader;

	public PpmFile(IOParameterBlock pb) throws IOException {
		this.ro = pb.getSourceStream();
		reader = new PpmReader(ro);
	}

	@Override
	public FileType getType() {
		return FileType.PNM;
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
