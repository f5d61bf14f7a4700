package com.cytania.color;

/**
 * Multiplies or screens by the backdrop: hard light with the layers swapped.
 */
class OverlayComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return b <= 0.5f ? 2 * b * s : screen(s, 2 * b - 1);
	}
}
