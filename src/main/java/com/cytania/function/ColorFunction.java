/*
 * Blend functions for compositing: a factory maps a composite type to a two-input, one-output
 * blend function, and shared helpers give the per-channel multiply, screen and hard-light formulas
 * that subclasses build on.
 */
package com.cytania.function;

import com.cytania.reader.pdf.CompositeType;

public abstract class ColorFunction extends Function
{


	/**
	 * Returns null for NORMAL, HUE, SATURATION, COLOR and LUMINOSITY, and for any type not listed.
	 */
	public static ColorFunction create(CompositeType cmt)
	{
		switch (cmt)
		{
			case NORMAL:
				break;
			case MULTIPLY:
				return new MultiplyFunction();
			case SCREEN:
				return new ScreenFunction();
			case OVERLAY:
				return new OverlayFunction();
			case HARDLIGHT:
				return new HardLightFunction();
			case SOFTLIGHT:
				return new SoftlightFunction();
			case COLORDODGE:
				return new ColorDodgeFunction();
			case COLORBURN:
				return new ColorBurnFunction();
			case DARKEN:
				return new DarkenFunction();
			case LIGHTEN:
				return new LightenFunction();
			case ADD:
				return new AddColorFunction();
			case SUB:
				return new SubFunction();
			case DIFFERENCE:
				return new DifferenceFunction();
			case EXCLUSION:
				return new ExclusionFunction();
			case HUE:
				break;
			case SATURATION:
				break;
			case COLOR:
				break;
			case LUMINOSITY:
				break;
			case DISTANCE:
				return new RadialColorFunction();
		}
		return null;
	}


	protected final float multiply(float a, float b)
	{
		return a * b;
	}

	/**
	 * Doubles b and multiplies at or below one half, otherwise screens with 2b-1; for example
	 * a=0.5, b=0.75 gives screen(0.5, 0.5) = 0.75.
	 */
	protected final float hardlight(float a, float b)
	{
		if (b <= 0.5f)
		{
			return multiply(a, b + b);
		}
		return screen(a, b + b - 1);
	}

	protected final float screen(float a, float b)
	{
		return a + b - a * b;
	}

	/**
	 * By default there are two inputs, each in [0, 1], and one output in [0, 1].
	 */
	protected ColorFunction()
	{
		super(new Range[]{new Range(0, 1), new Range(0, 1)}, new Range[]{new Range(0, 1)});
	}

	protected ColorFunction(Range[] domain, Range[] range)
	{
		super(domain, range);
	}
}
