package com.cytania.color;

/**
 * Like difference, with lower contrast.
 */
class ExclusionComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return b + s - 2 * b * s;
	}
}
