/*
 * Holds an RGB color space, falling back to sRGB when none or null is given. It hands itself to an
 * XyzToRgbPixelProcessor for each tile, so that processor can reach rgbSpace through it.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class RgbColorSpaceColorProcessor extends ColorProcessor {
	RGB_ColorSpace rgbSpace;

	public RgbColorSpaceColorProcessor(ColorInfo info) {
		this(info, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB));
	}

	public RgbColorSpaceColorProcessor(ColorInfo info, RGB_ColorSpace rgbSpace) {
		super(info);
		if (rgbSpace == null) {
			rgbSpace = RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		}
		this.rgbSpace = rgbSpace;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new XyzToRgbPixelProcessor(this);
	}
}
