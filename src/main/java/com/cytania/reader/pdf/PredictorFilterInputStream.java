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
	int bytesPerPixel2;

	HorizontalPredictor horizontalPredictor;

	PredictorFilterInputStream(InputStream in, int predictorType, int width, int height, int bitsPerComponent) {
		super(in, width * height, (width * height * bitsPerComponent + 7) / 8);
		this.predictorType = predictorType;
		bytesPerPixel2 = bitsPerComponent;
		if (predictorType == 2) {
			horizontalPredictor = HorizontalPredictor.getPredictor(width, height);
		}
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
		filterType = in.read();
		return IOutils.readFully2(in, currentRow);
	}

	protected boolean decodeRow() throws IOException {
		int read = fillBuffer();
		if (read > 0) {
			if (predictorType == 2) {
				horizontalPredictor.filter(currentRow, bytesPerPixel2, 1);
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
