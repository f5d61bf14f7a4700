package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Finds where the rows of RLE4 or RLE8 data start and end; rows in the file order, bottom row first
 * for a bottom-up image.
 */
class RleScanner {
	final BmpDecoder decoder;
	final boolean rle4;
	/** offset of the first code not yet scanned */
	long pos;
	/** first row not yet scanned */
	int row;

	RleScanner(BmpDecoder decoder, int compression) {
		this.decoder = decoder;
		rle4 = compression == BmpCompression.RLE_4;
	}

	/**
	 * Scans the rows up to and including fileRow. A row ends with its end-of-line, end-of-bitmap or
	 * downward delta code; rows skipped by a delta or past the end keep the length 0.
	 */
	void scanRows(int fileRow) {
		RandomAccessInput in = decoder.input;
		int rows = decoder.rowOffsets.length;
		try {
			while (row <= fileRow && row < rows) {
				long start = pos;
				int step = 0;
				while (step == 0) {
					in.seek(pos);
					int n = in.read();
					int c = in.read();
					pos += 2;
					if (c < 0 || n == 0 && c == 1) {
						step = rows;
					} else if (n == 0 && c == 0) {
						step = 1;
					} else if (n == 0 && c == 2) {
						in.readUnsignedByte();
						step = in.readUnsignedByte();
						pos += 2;
					} else if (n == 0) {
						// absolute run, padded to a 16-bit boundary
						int length = rle4 ? (c + 1) / 2 : c;
						pos += length + (length & 1);
					}
				}
				decoder.rowOffsets[row] = start;
				decoder.rowLengths[row] = pos - start;
				row += step;
			}
		} catch (IOException e) {
			Debug.error(e);
		}
	}
}
