/*
 * Inverts YCbCr and alpha against channel 0's maximum, converts to RGB through the parent's tables
 * and clamps, then inverts the RGB again before writing it.
 */
package com.cytania.reader.pro.color;

class YccInvertPixelProcessor extends PixelProcessor {
	final YccInvertColorProcessor processor;

	YccInvertPixelProcessor(YccInvertColorProcessor processor) {
		this.processor = processor;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		int y = maxValue0 - i[0];
		// Cr and Cb samples above maxValue0 become negative table indexes here.
		int cr = maxValue0 - i[2];
		int cb = maxValue0 - i[1];
		int alpha = maxValue0 - i[3];

		int R = (int) (y + processor.crToRed[cr]);
		int G = (int) (y - processor.cbToGreen[cb] - processor.crToGreen[cr]);
		int B = (int) (y + processor.cbToBlue[cb]);

		// Clamping first keeps the inversion in range: a computed R of 300 with maximum 255
		// becomes 255, then 0.
		R = (R > maxValue0) ? maxValue0 : ((R < 0) ? 0 : R);
		G = (G > maxValue1) ? maxValue1 : ((G < 0) ? 0 : G);
		B = (B > maxValue2) ? maxValue2 : ((B < 0) ? 0 : B);

		R = maxValue0 - R;
		G = maxValue1 - G;
		B = maxValue2 - B;

		R = (R > maxValue0) ? maxValue0 : ((R < 0) ? 0 : R);
		G = (G > maxValue1) ? maxValue1 : ((G < 0) ? 0 : G);
		B = (B > maxValue2) ? maxValue2 : ((B < 0) ? 0 : B);

		j[0] = R;
		j[1] = G;
		j[2] = B;
		j[3] = alpha;
	}
}
