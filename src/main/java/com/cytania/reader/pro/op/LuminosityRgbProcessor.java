/*
 * Blends each RGB pixel through BlendOp.luminosityBlend without keeping any state, unlike the CMYK
 * form, which needs scratch arrays.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends RGB samples in luminosity mode.
 */
class LuminosityRgbProcessor extends ColorProcessor2 {

	LuminosityRgbProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.luminosityBlend(backdrop, source);
	}
}
