/*
 * Base for converters that turn three float components into the caller's output array using a
 * shared RGBColor.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

abstract class ColorSpaceConverter2 {
	RGBColor rgbColor;

	ColorSpaceConverter2(RGBColor rgbColor) {
		this.rgbColor = rgbColor;
	}

	abstract void convert(float from1, float from2, float from3, float[] to);
}
