/*
 * Blends each RGB pixel through BlendOp.hueBlend without keeping any state, unlike the CMYK form,
 * which needs scratch arrays.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends RGB samples in hue mode.
 */
class HueRgbProcessor extends ColorProcessor2 {

	HueRgbProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.hueBlend(backdrop, source);
	}
}
