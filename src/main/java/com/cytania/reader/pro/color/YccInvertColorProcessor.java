/*
 * Builds Cr and Cb tables for channel 0's bit depth, passing the premultiply flag through, and
 * gives each tile a YccInvertPixelProcessor that reads them.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class YccInvertColorProcessor extends ColorProcessor {
	float[] crToRed;
	float[] crToGreen;
	float[] cbToGreen;
	float[] cbToBlue;

	public YccInvertColorProcessor(ColorInfo sampleModel, boolean premultiply) {
		super(sampleModel);
		int bitsPerSample = sampleModel.getBitsPerSample(0);
		YccToRgbTables tables = new YccToRgbTables(bitsPerSample, premultiply);
		crToRed = tables.crToRed;
		crToGreen = tables.crToGreen;
		cbToGreen = tables.cbToGreen;
		cbToBlue = tables.cbToBlue;
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new YccInvertPixelProcessor(this);
	}
}
