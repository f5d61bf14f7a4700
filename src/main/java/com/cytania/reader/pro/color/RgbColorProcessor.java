/*
 * Color processor that keeps an RGBColor, sRGB when null is given, and the flag enabled2, and
 * gives each tile an XyzScalePixelProcessor bound to itself.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class RgbColorProcessor extends ColorProcessor {
	final RGBColor rgbColor;
	final boolean enabled2;

	public RgbColorProcessor(ColorInfo colorInfo, RGBColor rgbColor, boolean enabled2) {
		super(colorInfo);
		this.rgbColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();

		this.enabled2 = enabled2;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new XyzScalePixelProcessor(this);
	}
}
