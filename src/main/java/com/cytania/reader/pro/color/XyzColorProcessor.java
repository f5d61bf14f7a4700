/*
 * Color processor that keeps an RGBColor, sRGB when none or null is given, and gives each tile an
 * XyzToRgbPixelProcessor that reads its reference white and calls its xyz2rgb.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class XyzColorProcessor extends ColorProcessor {
	RGBColor rgbColor;

	public XyzColorProcessor(ColorInfo sampleModel) {
		this(sampleModel, E_RGBColor.S_RGB.getColor());
	}

	public XyzColorProcessor(ColorInfo sampleModel, RGBColor rgbColor) {
		super(sampleModel);

		this.rgbColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new XyzToRgbPixelProcessor(this);
	}
}
