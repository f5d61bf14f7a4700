/*
 * Base for converters that map three float components, using a held RGB color space, into a
 * caller-supplied array.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;

abstract class ColorSpaceConverter {

	RGB_ColorSpace cs;

	ColorSpaceConverter(RGB_ColorSpace cs) {
		this.cs = cs;
	}

	abstract void convert(float c0, float c1, float c2, float[] out);
	
}
