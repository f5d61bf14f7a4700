/*
 * Holds Cr and Cb tables for channel 0's bit depth and a ChromaTransform pixel processor with
 * scale factors 8, 8, 8; each tile's YccCorrectionPixelProcessor uses both.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class JpegYccColorProcessor extends ColorProcessor {
	float[] crToRed;
	float[] crToGreen;
	float[] cbToGreen;
	float[] cbToBlue;

	/**
	 * One four-slot buffer per instance, overwritten by the YccCorrectionPixelProcessor for every
	 * pixel before it is forwarded.
	 */
	int[] pixelBuffer = new int[4];

	ChromaTransform jpegProcessor;
	PixelProcessor jpegPixelProcessor;

	public JpegYccColorProcessor(ColorInfo sampleModel, String baseline) {
		super(sampleModel);
		int bitsPerSample = sampleModel.getBitsPerSample(0);
		YccToRgbTables tables = new YccToRgbTables(bitsPerSample, false);
		crToRed = tables.crToRed;
		crToGreen = tables.crToGreen;
		cbToGreen = tables.cbToGreen;
		cbToBlue = tables.cbToBlue;

		jpegProcessor = new ChromaTransform(sampleModel, baseline);
		jpegPixelProcessor = jpegProcessor.createPixelProcessor(null, null);
		jpegPixelProcessor.setScaleFactors(new int[] { 8, 8, 8 });
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo inTile, TileInfo outTile) {
		return new YccCorrectionPixelProcessor(this);
	}
}
