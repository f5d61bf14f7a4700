/*
 * Holds the RGB color space for RGB-to-XYZ conversion, falling back to sRGB when it is null, plus
 * an enabled flag. Each tile gets an RgbToXyzPixelProcessor that reads rgbSpace through this
 * owner.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class RgbToXyzColorProcessor extends ColorProcessor {
	final RGB_ColorSpace rgbSpace;
	final boolean enabled;

	public RgbToXyzColorProcessor(ColorInfo info, RGB_ColorSpace rgbSpace, boolean enabled) {
		super(info);
		if (rgbSpace == null) {
			rgbSpace = RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		}
		this.rgbSpace = rgbSpace;
		this.enabled = enabled;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new RgbToXyzPixelProcessor(this);
	}
}
