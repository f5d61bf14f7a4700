/*
 * Turns one RGB pixel into a single grey value, using the color space and useLab flag of its
 * RgbToGreyColorProcessor owner.
 */
package com.cytania.reader.pro.color;

class GreyPixelProcessor extends PixelProcessor {
	private final RgbToGreyColorProcessor owner;

	GreyPixelProcessor(RgbToGreyColorProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		// Each channel is masked with its own max value before use.
		int r = i[0] & this.maxValue0;
		int g = i[1] & this.maxValue1;
		int b = i[2] & this.maxValue2;
		final float grey = computeGrey(r, g, b, buffer);
		j[0] = (int) grey;
	}

	private float computeGrey(int r, int g, int b, float[] lab) {
		// With useLab, the pixel is converted to XYZ and then to Lab lightness in the shared
		// buffer, and L is gamma-mapped after capping at 255. Otherwise the rgb2y value is scaled
		// by the second channel's max, capped and gamma-mapped the same way.
		if (owner.useLab) {
			this.owner.rgbSpace.rgb2xyz(r, g, b, lab);
			this.owner.rgbSpace.xyz2labL(lab[0], lab[1], lab[2], lab);
			return this.owner.rgbSpace.applyGamma((int) Math.min(255, lab[0]));
		} else {
			return this.owner.rgbSpace.applyGamma((int) Math
					.min(255, this.owner.rgbSpace.rgb2y(r, g, b) * this.maxValue1));
		}

	}
}
