/*
 * Undoes PDF predictor encoding on a stream one row at a time, building on the PNG row filter
 * stream. For predictor 2, a TIFF horizontal predictor restores each row in place. For predictors
 * 10 and above, a filter-type byte is read before each row and the PNG row decoder is applied.
 */
package com.cytania.reader.pdf;

import com.cytania.reader.png.PngType0FilterInputStream;
import com.cytania.reader.tiff.HorizontalPredictor;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Predictor filter
 */
class PredictorFilterInputStream extends PngType0FilterInputStream {
	int predictorType;
	int columns;

	HorizontalPredictor horizontalPredictor;

	PredictorFilterInputStream(InputStream in, int predictorType, int columns, int colors, int bitsPerComponent) {
		// Passes bits per pixel and the row length in bytes, rounded up. For example, 5 columns of
		// 3 colors at 8 bits gives 24 bits and (120+7)/8=15 bytes, and 10 columns of 1 bit gives
		// (10+7)/8=2 bytes.
		super(in, colors * bitsPerComponent, (columns * colors * bitsPerComponent + 7) / 8);
		this.predictorType = predictorType;
		this.columns = columns;
		if (predictorType == 2) {
			horizontalPredictor = HorizontalPredictor.getPredictor(colors, bitsPerComponent);
		}
		// Predictors 10 to 14 map to PNG filter types 0 to 4. For these, fillBuffer overwrites
		// filterType with each row's own byte, so this value is only the starting state.
		switch (predictorType) {
		case 10:
			filterType = 0;
			break;
		case 11:
			filterType = 1;
			break;
		case 12:
			filterType = 2;
			break;
		case 13:
			filterType = 3;
			break;
		case 14:
			filterType = 4;
			break;
		}
	}

	protected int fillBuffer() throws IOException {
		// For PNG predictors the type byte comes before the row data, so it must be read before
		// the row is filled.
		if (predictorType >= 10) filterType = in.read();
		return IOutils.readFully2(in, currentRow);
	}

	protected boolean decodeRow() throws IOException {
		int read = fillBuffer();
		// A count of zero or less means there is no row to decode, and decodeRow returns false to
		// signal the end.
		if (read > 0) {
			// Predictor 2 rows skip the PNG decode step unless PdfObject.debug is set.
			if (predictorType == 2) {
				horizontalPredictor.filter(currentRow, columns, 1);
				if (!PdfObject.debug) {
					return true;
				}
			}
			decodeRowImpl(filterType);
			return true;
		} else {
			return false;
		}
	}
}
