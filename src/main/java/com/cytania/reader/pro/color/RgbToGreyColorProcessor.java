/*
 * Holds the settings for grey conversion: the RGB color space, which is sRGB when omitted or null,
 * and useLab. The one-argument constructor sets useLab to true. Each tile gets a
 * GreyPixelProcessor that reads both fields through this owner.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class RgbToGreyColorProcessor extends ColorProcessor {
	final RGB_ColorSpace rgbSpace;
	/**
	 * Selects the Lab-lightness path in GreyPixelProcessor instead of the rgb2y path.
	 */
	final boolean useLab;

	public RgbToGreyColorProcessor(ColorInfo ci) {
		this(ci, true);
	}

	public RgbToGreyColorProcessor(ColorInfo info, boolean useLab) {
		this(info, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB), useLab);
	}

	public RgbToGreyColorProcessor(ColorInfo info, RGB_ColorSpace rgbSpace,
			boolean useLab) {
		super(info);
		this.useLab = useLab;
		if (rgbSpace == null) {
			rgbSpace = RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB);
		}
		this.rgbSpace = rgbSpace;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new GreyPixelProcessor(this);
	}
}
