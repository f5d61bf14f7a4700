/*
 * Adapts a complex function to a plane function by treating (u, v) as re and im and copying the
 * complex result into the point's x and y.
 */
package com.cytania.function;

public class ComplexPlaneFunction implements PlaneFunction
{
	ComplexFunction function;
	/**
	 * Reused for every call rather than allocated per point.
	 */
	Complex input = new Complex();
	Complex output = new Complex();

	public ComplexPlaneFunction(ComplexFunction function)
	{
		this.function = function;
	}

	public void compute(double u, double v, DPoint out)
	{
		input.re = u;
		input.im = v;
		function.compute(output, input);
		out.x = output.re;
		out.y = output.im;
	}

	public ComplexFunction getFunction()
	{
		return function;
	}

	public void setFunction(ComplexFunction function)
	{
		this.function = function;
	}
}
