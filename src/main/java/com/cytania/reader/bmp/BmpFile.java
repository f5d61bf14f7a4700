/*
 * Wraps the one BmpReader of a source as an image file and reports the BMP type instead of null.
 */
package com.cytania.reader.bmp;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ReaderImageFile;

import java.io.IOException;

/**
 * A BMP file: one image.
 */
public class BmpFile extends ReaderImageFile {

	public BmpFile(IOParameterBlock pb) throws IOException {
		super(new BmpReader(pb));
	}

	@Override
	public FileType getType() {
		return FileType.BMP;
	}
}
