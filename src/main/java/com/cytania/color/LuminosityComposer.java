package com.cytania.color;

/**
 * The luminosity of the source with the hue and saturation of the backdrop.
 */
class LuminosityComposer extends NonSeparableComposer {

	@Override
	void blend(float[] b, float[] s, float[] out) {
		setLum(b, lum(s), out);
	}
}
