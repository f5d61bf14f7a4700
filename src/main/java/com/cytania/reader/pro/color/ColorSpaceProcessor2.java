/*
 * Color processor that picks one ColorSpaceConverter2 from an integer code when it is constructed,
 * and gives each tile a ScalePixelProcessor bound to itself.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class ColorSpaceProcessor2 extends ColorProcessor {
	RGBColor rgbColor;
	ColorSpaceConverter2 colorConverter;
	private static final String errorPrefix = "".intern();

	public ColorSpaceProcessor2(ColorInfo sampleModel, int colorSpace) {
		this(sampleModel, E_RGBColor.S_RGB.getColor(), colorSpace);
	}

	public ColorSpaceProcessor2(ColorInfo sampleModel, RGBColor rgbColor, int colorSpace) {
		super(sampleModel);

		// A null rgbColor falls back to sRGB for the field; the one-argument constructor passes
		// sRGB itself.
		this.rgbColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();

		// Codes 7 to 11 select XyzToRgbConverter, XyzToLabConverter, XyzToLuvConverter,
		// XyzToLchabConverter and XyzToLchuvConverter in that order; any other code throws
		// IllegalArgumentException, so no instance exists without a converter.
		switch (colorSpace) {
		case 7:
			colorConverter = new XyzToRgbConverter(rgbColor);
			break;
		case 8:
			colorConverter = new XyzToLabConverter(rgbColor);
			break;
		case 9:
			colorConverter = new XyzToLuvConverter(rgbColor);
			break;
		case 10:
			colorConverter = new XyzToLchabConverter(rgbColor);
			break;
		case 11:
			colorConverter = new XyzToLchuvConverter(rgbColor);
			break;
		default:
			throw new IllegalArgumentException(errorPrefix + colorSpace);
		}
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new ScalePixelProcessor(this);
	}
}
