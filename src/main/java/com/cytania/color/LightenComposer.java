package com.cytania.color;

/**
 * The lighter of backdrop and source.
 */
class LightenComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return Math.max(b, s);
	}
}
