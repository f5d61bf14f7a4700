package com.cytania.color;

/**
 * The hue of the source with the saturation and luminosity of the backdrop.
 */
class HueComposer extends NonSeparableComposer {

	@Override
	void blend(float[] b, float[] s, float[] out) {
		setSat(s, sat(b), out);
		setLum(out, lum(b), out);
	}
}
