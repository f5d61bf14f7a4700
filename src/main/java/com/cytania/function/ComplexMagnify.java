/*
 * Wraps an inner complex function between a scaling step and a magnifying step. An input is
 * doubled, scaled by rotate/center on each axis and negated before it reaches the inner function.
 * The result is divided by 2π, multiplied by magnify and offset by the center. The argument and
 * result objects are reused scratch space, so concurrent calls on one instance share them.
 */
package com.cytania.function;

public class ComplexMagnify implements ComplexFunction
{
	float centerX, centerY;
	Complex argument = new Complex();
	Complex result = new Complex();
	ComplexFunction inner;
	double rotate = 3.151592653589793;

	double scaleX, scaleY;


	double shiftX = -1, shiftY = -1;
	float baseX, baseY;

	public ComplexMagnify(ComplexFunction inner)
	{
		this.inner = inner;
	}

	public ComplexMagnify(float centerX, float centerY, ComplexFunction inner, double magnify)
	{
		this(3.151592653589793, centerX, centerY,
				inner, magnify);
	}

	public ComplexMagnify(double rotate, float centerX, float centerY, ComplexFunction inner, double magnify)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.inner = inner;
		this.magnify = magnify;
		baseX = centerX;
		baseY = centerY;
		scaleX = (1.d / centerX) * rotate;
		scaleY = (1.d / centerY) * rotate;
	}

	public double getRotate()
	{
		return rotate;
	}

	/**
	 * Recomputes both scale factors, since they derive from rotate and the centers.
	 */
	public void setRotate(double rotate)
	{
		this.rotate = rotate;
		scaleX = (1.d / centerX) * rotate;
		scaleY = (1.d / centerY) * rotate;
	}

	public double getMagnify()
	{
		return magnify;
	}

	public void setMagnify(double magnify)
	{
		this.magnify = magnify;
	}

	/**
	 * The three-argument and five-argument constructors overwrite this default.
	 */
	double magnify = 1000;

	/**
	 * With centerX=100, rotate r and in.re=0.5, the inner function receives re = -r/100.
	 */
	public void compute(Complex out, Complex in)
	{
		double x = 2 * in.re;
		double y = 2 * in.im;
		shiftY = (-1 * (scaleY * y));
		shiftX = (-1 * (scaleX * x));
		argument.re = shiftX;
		argument.im = shiftY;
		inner.compute(result, argument);
		double px = centerX + (result.re / Math.PI / 2) * magnify;
		double py = centerY + (result.im / Math.PI / 2) * magnify;
		out.re = px;
		out.im = py;
	}
}
