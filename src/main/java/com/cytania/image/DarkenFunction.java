/*
 * Darkens three components by inverting them, lightening them with LightenFunction and inverting
 * the result. The scratch arrays are fields, so calls on one instance share them. Example: in[0] =
 * 0.875 gives an out[0] of about 0.8457.
 */
package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

class DarkenFunction implements IFunction {
	float[] domain = {0, 1};
	float[] range = {0, 1};

	LightenFunction lf = new LightenFunction();
	float[] invertedIn = new float[3];
	float[] lightened = new float[3];

	public void compute(float[] out, float... in) {
		invertedIn[0] = 1 - in[0];
		invertedIn[1] = 1 - in[1];
		invertedIn[2] = 1 - in[2];
		lf.compute(lightened, invertedIn);
		out[0] = 1 - lightened[0];
		out[1] = 1 - lightened[1];
		out[2] = 1 - lightened[2];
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
