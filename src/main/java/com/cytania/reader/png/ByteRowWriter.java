/*
 * Splits one packed byte array of pixels into PNG rows and passes each row to the encoder. The
 * size, sample count and bit depth come from the encoder's ihdr, so that chunk must be set before
 * this writer is built.
 */
package com.cytania.reader.png;

import java.io.IOException;

class ByteRowWriter extends RowWriter {
	byte[] data;
	int samplesPerPixel;
	int bitDepth;

	public ByteRowWriter(PngEncoder encoder, byte[] pixels) {
		super(encoder);
		width = encoder.ihdr.width;
		height = encoder.ihdr.height;
		data = pixels;
		samplesPerPixel = PngFile.getSPP(encoder.ihdr.colorType);
		bitDepth = encoder.ihdr.bitDepth;
	}

	@Override
	void writeRows() throws IOException {
		// Row length in bytes, rounded up to whole bytes: width 3, 1 sample, 1 bit gives (3 + 7) /
		// 8 = 1 byte, and width 10, 3 samples, 8 bits gives 30.
		final int step = (width * samplesPerPixel * bitDepth + 7) / 8;
		byte[] row = new byte[step];
		int rowCount = height;
		for (int y = 0; y < rowCount; y++) {
			System.arraycopy(data, y * step, row, 0, step);
			encoder.encodeRow(row);
		}
	}

}
