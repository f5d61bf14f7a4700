/*
 * Ignores the backdrop, so each channel becomes the source value.
 */
package com.cytania.color;

/**
 * Takes the source.
 */
class NormalComposer extends SeparableComposer {

	@Override
	float blend(float b, float s) {
		return s;
	}
}
