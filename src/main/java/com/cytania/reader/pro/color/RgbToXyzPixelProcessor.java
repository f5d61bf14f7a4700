/*
 * Converts one masked RGB pixel to XYZ with the owner's color space. It writes each component
 * multiplied by 255 and truncated to int.
 */
package com.cytania.reader.pro.color;

class RgbToXyzPixelProcessor extends PixelProcessor {
	private final RgbToXyzColorProcessor owner;

	RgbToXyzPixelProcessor(RgbToXyzColorProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		int r = i[0] & this.maxValue0;
		int g = i[1] & this.maxValue1;
		int b = i[2] & this.maxValue2;
		owner.rgbSpace.rgb2xyz(r, g, b, buffer);
		// For example, a component of 0.5 becomes 127 after truncation.
		j[0] = (int) (buffer[0] * 255);
		j[1] = (int) (buffer[1] * 255);
		j[2] = (int) (buffer[2] * 255);
	}
}
