/*
 * Per-channel product; a white channel (1) leaves the other unchanged.
 */
package com.cytania.color;

/**
 * Backdrop times source.
 */
class MultiplyComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return b * s;
	}
}
