package com.cytania.color;

/**
 * Brightens the backdrop by the source.
 */
class ColorDodgeComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return b == 0 ? 0 : s >= 1 ? 1 : Math.min(1, b / (1 - s));
	}
}
