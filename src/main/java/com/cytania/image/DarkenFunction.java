package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

class DarkenFunction implements IFunction {
	float[] domain = {0, 1};
	float[] range = {0, 1};

	LightenFunction lf = new LightenFunction();
	/**
	 * Shared scratch arrays, so concurrent calls on one instance overwrite each other.
	 */
	float[] tmpn = new float[3];
	float[] tmpr = new float[3];

	/**
	 * Mirror of lightening: invert the inputs, lighten them, then invert the result.
	 */
	public void compute(float[] out, float... in) {
		tmpn[0] = 1 - in[0];
		tmpn[1] = 1 - in[1];
		tmpn[2] = 1 - in[2];
		lf.compute(tmpr, tmpn);
		out[0] = 1 - tmpr[0];
		out[1] = 1 - tmpr[1];
		out[2] = 1 - tmpr[2];
	}

	public Range[] getInputDomain() {
		return Range.toRange(domain);
	}

	public int getNumInputs() {
		return 3;
	}

	public int getNumOutputs() {
		return 3;
	}

	public Range[] getOutputRange() {
		return Range.toRange(range);
	}

}
