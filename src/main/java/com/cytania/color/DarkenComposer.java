package com.cytania.color;

/**
 * The darker of backdrop and source.
 */
class DarkenComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return Math.min(b, s);
	}
}
