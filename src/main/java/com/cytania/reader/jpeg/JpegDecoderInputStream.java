/*
 * Serves the decoded image one byte at a time: each read returns the next byte of the current row
 * and, once a row is used up, takes the next, decoding a new MCU row only at its first image row.
 */
package com.cytania.reader.jpeg;

import java.io.IOException;
import java.io.InputStream;

/**
 * Streams the decoded rows of a JPEG, width * components bytes per row, top to bottom.
 */
class JpegDecoderInputStream extends InputStream {

	final JpegDecoder decoder;
	private final int rowLength;
	private DecodeHelper helper;
	private Object[] rows;
	private byte[] row;
	private int pos, y;

	JpegDecoderInputStream(JpegDecoder decoder) {
		this.decoder = decoder;
		rowLength = decoder.width * decoder.getComponentCount();
	}

	@Override
	public int read() throws IOException {
		if (row == null || pos == rowLength) {
			if (y == decoder.height) {
				return -1;
			}
			if (helper == null) {
				decoder.checkLicense();
				helper = decoder.ensureHelper(null);
			}
			int n = helper.getRowData().length;
			// With n = 16, rows 0, 16 and 32 decode MCU rows 0, 1 and 2; rows between come from
			// the cached array.
			if (y % n == 0) {
				rows = decoder.decodeMCURow(helper, y / n);
			}
			row = (byte[]) rows[y++ % n];
			pos = 0;
		}
		return row[pos++] & 0xFF;
	}
}
