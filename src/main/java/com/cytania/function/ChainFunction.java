/*
 * Composes functions in sequence, feeding each function's output into the next, so the chain's
 * domain is the first function's and its range the last's.
 */
package com.cytania.function;

import java.util.ArrayList;

public class ChainFunction extends Function
{
	private ArrayList<IFunction> chain = new ArrayList<IFunction>();

	public ChainFunction(IFunction... functions)
	{
		// An empty argument list throws ArrayIndexOutOfBoundsException here.
		super(functions[0].getInputDomain(), functions[functions.length - 1].getOutputRange());
		for (IFunction function : functions)
		{
			chain.add(function);
		}
	}

	public void compute(float[] out, float... in)
	{
		float[] res = new float[in.length];
		// Works on a copy so the caller's input array is never overwritten; each stage's output is
		// copied back as the next input, trimmed to the shorter length.
		System.arraycopy(in, 0, res, 0, in.length);
		for (int i = 0; i < chain.size(); i++)
		{
			IFunction function =  chain.get(i);
			function.compute(out, res);
			System.arraycopy(out, 0, res, 0, Math.min(out.length, res.length));
		}
	}
}
