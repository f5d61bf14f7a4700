package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends CMYK samples in color mode through their RGB complements.
 */
class ColorCmykProcessor extends ColorProcessor2 {
	final float[] scratch1 = new float[4];
	final float[] scratch2 = new float[4];

	ColorCmykProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.colorBlendWithScratch(backdrop, source, scratch1, scratch2);
	}
}
