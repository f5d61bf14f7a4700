/*
 * Prepares shared YCbCr lookup tables and a CMYK pixel processor that YccCmykPixelProcessor
 * instances read for each pixel. All setup happens in the constructor, and pixel processors only
 * read this state.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class YccToCmykProcessor extends ColorProcessor {

	float[] crToRed;
	float[] crToGreen;
	float[] cbToGreen;
	float[] cbToBlue;

	int[] outputPixel = new int[4];

	PixelProcessor pixelProcessor;
	CmykToRgbProcessor cmykProcessor;

	public YccToCmykProcessor(ColorInfo YCC_info, String adobeTransformHint) {
		super(YCC_info);
		int bitsPerSample = YCC_info.getBitsPerSample(0);
		// The tables use channel 0's bit depth and always the non-progressive setting.
		YccToRgbTables tables = new YccToRgbTables(bitsPerSample, false);
		crToRed = tables.crToRed;
		crToGreen = tables.crToGreen;
		cbToGreen = tables.cbToGreen;
		cbToBlue = tables.cbToBlue;
		
		cmykProcessor = new CmykToRgbProcessor(YCC_info, adobeTransformHint);
		// The CMYK pixel processor is created with null tile infos and is given three 8-bit
		// samples by hand.
		pixelProcessor = cmykProcessor.createPixelProcessor(null, null);
		pixelProcessor.setBitsPerSample(new int[]{8,8,8});
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo in, TileInfo out) {
		return new YccCmykPixelProcessor(this);
	}
}
