/*
 * Converts a YCbCr pixel to RGB with the parent's tables and fixed offsets, inverts each channel
 * against its maximum, and forwards the result with alpha to the parent's ChromaTransform pixel
 * processor.
 */
package com.cytania.reader.pro.color;

class YccCorrectionPixelProcessor extends PixelProcessor {
	final JpegYccColorProcessor processor;

	YccCorrectionPixelProcessor(JpegYccColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		// Cb is read from index 1, Cr from index 2 and alpha from index 3.
		int y = i[0];
		int cr = i[2];
		int cb = i[1];
		int alpha = i[3];

		int R = (int) (y + processor.crToRed[cr] - 179.456);
		int G = (int) (y - processor.cbToGreen[cb] - processor.crToGreen[cr] + 135.45984);
		int B = (int) (y + processor.cbToBlue[cb] - 226.816);

		int inR = maxValue0 - R;
		int inG = maxValue1 - G;
		int inB = maxValue2 - B;

		processor.pixelBuffer[0] = inR;
		processor.pixelBuffer[1] = inG;
		processor.pixelBuffer[2] = inB;
		processor.pixelBuffer[3] = alpha;

		processor.jpegPixelProcessor.processPixel(processor.pixelBuffer, j);
	}
}
