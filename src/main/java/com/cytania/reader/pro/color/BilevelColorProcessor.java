/*
 * Plugs a bilevel lookup pixel processor into the ColorProcessor pipeline, creating a new one on
 * each call and ignoring both tile descriptions.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts bilevel images to greyscale.
 */
class BilevelColorProcessor extends ColorProcessor {

	public BilevelColorProcessor(ColorInfo colorInfo) {
		super(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
		return new BilevelLookupPixelProcessor(this);
	}
}
