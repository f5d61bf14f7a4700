/*
 * Hands each three-component LUV value to RGBColor.luv2xyz, which writes the XYZ result into the
 * caller's array.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

/**
 * Converts LUV -> XYZ
 */
final class LuvToXyzConverter extends ColorSpaceConverter2 {
	public LuvToXyzConverter(RGBColor rgbColor) {
		super(rgbColor);
	}

	@Override
	void convert(float from1, float from2, float from3, float[] to) {
		rgbColor.luv2xyz(from1, from2, from3, to);
	}
}
