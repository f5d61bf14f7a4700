/*
 * Color processor that gives each tile a CmyToYccPixelProcessor bound to itself; only the
 * ColorInfo reaches the superclass.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class CmyColorProcessor extends ColorProcessor {

	public CmyColorProcessor(ColorInfo sampleModel, boolean premultiply) {
		super(sampleModel);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new CmyToYccPixelProcessor(this);
	}
}
