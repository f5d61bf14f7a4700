/*
 * Holds YCbCr to RGB lookup tables that are built once per instance and shared with
 * YccToRgbClampPixelProcessor instances, which read them for every pixel.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * YCbCr to RGB color processor.
 */
class YccToRgbClampProcessor extends ColorProcessor {

	float[] crToRed;
	float[] crToGreen;
	float[] cbToGreen;
	float[] cbToBlue;

	public YccToRgbClampProcessor(ColorInfo colorInfo, boolean progressive) {
		super(colorInfo);
		
		int bitsPerSample = colorInfo.getBitsPerSample(0);
		// The tables depend only on channel 0's bit depth and the progressive flag.
		YccToRgbTables tables = new YccToRgbTables(bitsPerSample, progressive);
		crToRed = tables.crToRed;
		crToGreen = tables.crToGreen;
		cbToGreen = tables.cbToGreen;
		cbToBlue = tables.cbToBlue;

	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo in, TileInfo out) {
		return new YccToRgbClampPixelProcessor(this);
	}
}
