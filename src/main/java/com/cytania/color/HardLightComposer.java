package com.cytania.color;

/**
 * Multiplies or screens by the source.
 */
class HardLightComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return s <= 0.5f ? 2 * b * s : screen(b, 2 * s - 1);
	}
}
