/*
 * Exposes a curve as a one-input, one-output function that looks up in[0] on the curve; its domain
 * and range are both [0, 1].
 */
package com.cytania.function;

public class Curve extends com.cytania.icc.Curve implements IFunction
{
	protected Range[] domain = new Range[]{new Range(0, 1)};
	protected Range[] range = new Range[]{new Range(0, 1)};

	public Curve(float[] values)
	{
		super(values);
	}

	public void setValues(float[] values)
	{
		super.setValues(values);
	}

	public void compute(float[] out, float... in)
	{
		out[0] = get(in[0]);
	}

	public int getNumInputs()
	{
		return 1;
	}

	public int getNumOutputs()
	{
		return 1;
	}

	/**
	 * Returns the field array itself, so changes the caller makes to it affect this curve.
	 */
	public Range[] getInputDomain()
	{
		return domain;
	}

	public Range[] getOutputRange()
	{
		return range;
	}
}
