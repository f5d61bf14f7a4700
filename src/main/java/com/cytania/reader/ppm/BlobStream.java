/*
 * Serves the raster as an InputStream. Each time the current row is used up, a sample reader
 * chosen by the header's type digit decodes the next row of width pixels. After height rows it
 * returns -1.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the raster of a PNM file into packed rows of 1-bit or 8-bit samples.
 */
class BlobStream extends InputStream {
	final InputStream in;
	final SampleReader sampleReader;
	final int width;
	int rowsLeft;
	/**
	 * Starts empty, so the first read() loads a row.
	 */
	byte[] row = new byte[0];
	int pos;

	BlobStream(PpmDecoder decoder, InputStream in) {
		this.in = in;
		PpmReader reader = (PpmReader) decoder.reader;
		width = reader.imageInfo.width;
		rowsLeft = reader.imageInfo.height;
		switch (reader.type) {
		case 1:
			sampleReader = new AsciiBitReader();
			break;
		case 2:
			sampleReader = new RawByteReader(reader.maxValue);
			break;
		case 3:
			sampleReader = new AsciiRgbReader(reader.maxValue);
			break;
		case 4:
			sampleReader = new PackedBitReader();
			break;
		case 5:
			sampleReader = new ScaledGrayReader(reader.maxValue);
			break;
		// Every type other than 1 to 5, 6 included, gets the scaled RGB reader.
		default:
			sampleReader = new ScaledRgbReader(reader.maxValue);
		}
	}

	@Override
	public int read() throws IOException {
		if (pos == row.length) {
			if (rowsLeft == 0) {
				return -1;
			}
			row = sampleReader.read(width, in);
			rowsLeft--;
			pos = 0;
		}
		// The mask keeps a 0xFF byte from reading as -1, the end-of-stream value.
		return row[pos++] & 0xFF;
	}
}
