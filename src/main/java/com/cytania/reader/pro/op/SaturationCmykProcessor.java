package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends CMYK samples in saturation mode through their RGB complements.
 */
class SaturationCmykProcessor extends ColorProcessor2 {
	final float[] scratch1 = new float[4];
	final float[] scratch2 = new float[4];

	SaturationCmykProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.saturationBlendWithScratch(backdrop, source, scratch1, scratch2);
	}
}
