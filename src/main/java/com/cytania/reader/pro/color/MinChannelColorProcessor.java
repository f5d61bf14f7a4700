/*
 * A processor whose per-tile work is done by a CmykPixelProcessor bound to this instance. It also
 * offers minOfThree as a static helper.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Picks minimum main channels value to create a greyscale;
 */
class MinChannelColorProcessor extends ColorProcessor {

	public MinChannelColorProcessor(ColorInfo info) {
		super(info);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new CmykPixelProcessor(this);
	}

	/**
	 * Returns the smallest of three values; for example, (7, 3, 5) gives 3.
	 */
	final static int minOfThree(int a, int b, int c) {
		return Math.min(a, Math.min(b, c));
	}
}
