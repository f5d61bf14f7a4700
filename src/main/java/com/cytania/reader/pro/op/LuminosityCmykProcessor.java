package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends CMYK samples in luminosity mode through their RGB complements.
 */
class LuminosityCmykProcessor extends ColorProcessor2 {
	final float[] scratch1 = new float[4];
	final float[] scratch2 = new float[4];

	LuminosityCmykProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.luminosityBlendWithScratch(backdrop, source, scratch1, scratch2);
	}
}
