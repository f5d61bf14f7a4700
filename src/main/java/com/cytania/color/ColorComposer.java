package com.cytania.color;

/**
 * The hue and saturation of the source with the luminosity of the backdrop.
 */
class ColorComposer extends NonSeparableComposer {

	@Override
	void blend(float[] b, float[] s, float[] out) {
		setLum(s, lum(b), out);
	}
}
