/*
 * A thin processor whose only job is to create, for each tile, an InvertPixelProcessor bound to
 * this instance.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Applies same operation to every main channel;
 */
class SimpleColorProcessor extends ColorProcessor {

	public SimpleColorProcessor(ColorInfo ci) {
		super(ci);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo sti, TileInfo dti) {
		return new InvertPixelProcessor(this);
	}
}
