/*
 * Blends each RGB pixel through BlendOp.colorBlend without keeping any state, unlike the CMYK
 * form, which needs scratch arrays.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;

/**
 * Blends RGB samples in color mode.
 */
class ColorRgbProcessor extends ColorProcessor2 {

	ColorRgbProcessor(BlendOp op, ColorInfo colorInfo) {
	}

	@Override
	float[] process(float[] backdrop, float[] source) {
		return BlendOp.colorBlend(backdrop, source);
	}
}
