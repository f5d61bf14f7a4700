package com.cytania.reader.ppm;

import com.cytania.reader.FileType;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ReaderImageFile;

import java.io.IOException;

/**
 * A PNM file (PBM, PGM or PPM, ASCII or binary): one image.
 */
public class PpmFile extends ReaderImageFile {

	public PpmFile(IOParameterBlock pb) throws IOException {
		super(new PpmReader(pb.getSourceStream()));
	}

	@Override
	public FileType getType() {
		return FileType.PNM;
	}
}
