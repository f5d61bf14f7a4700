/*
 * Maps each input through the inherited interpolate with four fixed coefficients and writes the
 * result at the same index of out.
 */
package com.cytania.image;

import com.cytania.function.Function;

class InterpolatingFunction extends Function {
	private final float coeffA;
	private final float coeffB;
	private final float coeffC;
	private final float coeffD;

	/**
	 * This constructor is private, so only code inside this class can create instances.
	 */
	private InterpolatingFunction(float a, float b, float c, float d) {
		coeffA = a;
		coeffB = b;
		coeffC = c;
		coeffD = d;
	}

	public void compute(float[] out, float... in) {
		final boolean enabled = AbstractBufferedImageOp.enabled;
		for(int i = 0; enabled || i < in.length; i++) {
			out[i] = interpolate(in[i], coeffA, coeffB, coeffC, coeffD);
		}
	}

}
