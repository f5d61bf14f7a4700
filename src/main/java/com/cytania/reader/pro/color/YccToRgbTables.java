package com.cytania.reader.pro.color;

/**
 * Chroma terms of the YCbCr to RGB conversion for every sample value. With shift the chroma
 * values are centred on half the range.
 */
class YccToRgbTables {
	final float[] crToRed;
	final float[] crToGreen;
	final float[] cbToGreen;
	final float[] cbToBlue;

	YccToRgbTables(int bitsPerSample, boolean shift) {
		int size = 1 << bitsPerSample;
		int offset = shift ? size >> 1 : 0;
		crToRed = new float[size];
		crToGreen = new float[size];
		cbToGreen = new float[size];
		cbToBlue = new float[size];
		for (int i = 0; i < size; i++) {
			int c = i - offset;
			crToRed[i] = 1.402f * c;
			crToGreen[i] = 0.714136f * c;
			cbToGreen[i] = 0.344136f * c;
			cbToBlue[i] = 1.772f * c;
		}
	}
}
