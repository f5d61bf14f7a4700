/*
 * Truncates the float RGB components to ints and passes them to rgb2lab, which fills the caller's
 * array with the result.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

/**
 * Converts RGB -> LAB
 */
final class RgbToLabConverter extends ColorSpaceConverter2 {
	public RgbToLabConverter(RGBColor rgbColor) {
		super(rgbColor);
	}

	@Override
	void convert(float from1, float from2, float from3, float[] to) {
		rgbColor.rgb2lab((int) from1, (int) from2, (int) from3, to);
	}
}
