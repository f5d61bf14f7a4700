package com.cytania.color;

/**
 * The absolute difference of backdrop and source.
 */
class DifferenceComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return Math.abs(b - s);
	}
}
