package com.cytania.color;

/**
 * The saturation of the source with the hue and luminosity of the backdrop.
 */
class SaturationComposer extends NonSeparableComposer {

	@Override
	void blend(float[] b, float[] s, float[] out) {
		setSat(b, sat(s), out);
		setLum(out, lum(b), out);
	}
}
