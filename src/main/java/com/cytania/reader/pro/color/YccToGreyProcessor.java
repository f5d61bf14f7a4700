package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts YCC images to greyscale by keeping the luma.
 */
class YccToGreyProcessor extends ColorProcessor {

	public YccToGreyProcessor(ColorInfo colorInfo) {
		super(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
		return new GreyPassPixelProcessor(this);
	}
}
