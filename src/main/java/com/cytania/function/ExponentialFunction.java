/*
 * Maps one input to several outputs as base + input^exponent × (target − base), so input 0 gives
 * the bases and input 1 the targets.
 */
package com.cytania.function;

public class ExponentialFunction extends Function
{
	private float exponent;

	private float[] bases;
	private float[] targets;

	private float[] deltas;

	public ExponentialFunction(Range[] domain, Range[] range, float exponent)
	{
		this(domain, range, exponent, new float[]{0}, new float[]{1});
	}


	public ExponentialFunction(Range[] domain, Range[] range, float exponent, float[] bases, float[] targets)
	{
		super(domain, range);
		setExponent(exponent);
		setBases(bases);
		setTargets(targets);
	}

	public int getNumInputs()
	{
		return 1;
	}

	/**
	 * The output count comes from bases whenever they are set, which the constructors always do.
	 */
	public int getNumOutputs()
	{
		if (bases != null)
		{
			return bases.length;
		}
		if (range != null)
		{
			return range.length / 2;
		}
		return 1;
	}

	//  y = base + x^exponent * delta;
	void setExponent(float exponent)
	{
		this.exponent = exponent;
	}

	/**
	 * Deltas are computed from the current bases, so setBases must run first.
	 */
	void setTargets(float[] targets)
	{
		this.targets = targets;
		deltas = new float[this.targets.length];
		for (int i = 0; i < deltas.length; i++)
		{
			deltas[i] = this.targets[i] - bases[i];
		}
	}

	void setBases(float[] bases)
	{
		this.bases = bases;
	}

	/**
	 * For example, exponent 2, base 0, target 1 and input 0.5 give 0.25.
	 */
	public void compute(float[] out, float... in)
	{
		float input = in[0];
		int outputs = getNumOutputs();
		float pow = (float) Math.pow(input, exponent);
		for (int i = 0; i < outputs; i++)
		{
			out[i] = bases[i] + (pow * deltas[i]);
		}
	}
}
