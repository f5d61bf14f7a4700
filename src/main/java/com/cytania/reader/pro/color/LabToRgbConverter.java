/*
 * Passes the three Lab components to lab2rgb of the shared RGBColor, which fills the caller's
 * array.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

/**
 * Converts LAB -> RGB
 */
final class LabToRgbConverter extends ColorSpaceConverter2 {
	public LabToRgbConverter(RGBColor rgbColor) {
		super(rgbColor);
	}

	@Override
	void convert(float from1, float from2, float from3, float[] to) {
		rgbColor.lab2rgb(from1, from2, from3, to);
	}
}
