/*
 * Converts a Y, Cb, Cr pixel to RGB by adding table lookups to Y, then truncating and clamping
 * each result to its channel maximum.
 */
package com.cytania.reader.pro.color;

class YccToRgbPixelProcessor extends PixelProcessor {
	final YccToRgbColorProcessor processor;

	YccToRgbPixelProcessor(YccToRgbColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		int y = i[0];
		int cr = i[2];
		int cb = i[1];

		int R = (int) (y + processor.crToRed[cr]);
		int G = (int) (y - processor.cbToGreen[cb] - processor.crToGreen[cr]);
		int B = (int) (y + processor.cbToBlue[cb]);

		// Example: Y 250 plus a crToRed entry of 20.5 gives 270, clamped to 255 when maxValue0 is
		// 255.
		R = (R > maxValue0) ? maxValue0 : ((R < 0) ? 0 : R);
		G = (G > maxValue1) ? maxValue1 : ((G < 0) ? 0 : G);
		B = (B > maxValue2) ? maxValue2 : ((B < 0) ? 0 : B);

		j[0] = R;
		j[1] = G;
		j[2] = B;
	}
}
