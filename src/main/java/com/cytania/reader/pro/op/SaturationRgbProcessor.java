/*
 * Wraps BlendOp.saturationBlend as a per-sample processor; the constructor keeps neither argument,
 * so the processor holds no state.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends RGB samples in saturation mode.
 */
class SaturationRgbProcessor extends ColorProcessor2 {

	SaturationRgbProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.saturationBlend(backdrop, source);
	}
}
