/*
 * Converts a YCbCr pixel to RGB using the owner's tables and clamps each channel into the range 0
 * to its maximum.
 */
package com.cytania.reader.pro.color;

class YccToRgbClampPixelProcessor extends PixelProcessor {

	final YccToRgbClampProcessor owner;

	YccToRgbClampPixelProcessor(YccToRgbClampProcessor owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		int y = pixelIn[0];
		int cr = pixelIn[2];
		int cb = pixelIn[1];

		int r = (int) (y + owner.crToRed[cr]);
		int g = (int) (y - owner.cbToGreen[cb] - owner.crToGreen[cr]);
		int b = (int) (y + owner.cbToBlue[cb]);

		// For example, with maxValue0 of 255, an r of 270 becomes 255 and an r of -3 becomes 0.
		pixelOut[0] = r > maxValue0 ? maxValue0 : r < 0 ? 0 : r;
		pixelOut[1] = g > maxValue1 ? maxValue1 : g < 0 ? 0 : g;
		pixelOut[2] = b > maxValue2 ? maxValue2 : b < 0 ? 0 : b;
	}
}
