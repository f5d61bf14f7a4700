/*
 * Passes the three Lab components to lab2xyz of the shared RGBColor, which fills the caller's
 * array.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

/**
 * Converts LAB -> XYZ
 */
final class LabToXyzConverter extends ColorSpaceConverter2 {
	public LabToXyzConverter(RGBColor rgbColor) {
		super(rgbColor);
	}

	@Override
	void convert(float from1, float from2, float from3, float[] to) {
		rgbColor.lab2xyz(from1, from2, from3, to);
	}
}
