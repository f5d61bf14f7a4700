package com.cytania.color;

/**
 * Darkens the backdrop by the source.
 */
class ColorBurnComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return b >= 1 ? 1 : s <= 0 ? 0 : 1 - Math.min(1, (1 - b) / s);
	}
}
