/*
 * Checks plane, complex, curve and chained functions by computing single points or values and
 * comparing them with hand-worked results.
 */
package com.cytania.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FunctionTest {

	@Test
	public void planeFunctionsMapPoints() {
		DPoint p = new DPoint();
		new PolarSquare().compute(0, 2, p);
		assertEquals(0, p.x, 1e-9);
		assertEquals(4, p.y, 1e-9);
		new MoebiusTransform(2, 1).compute(2.3659098493868667, 0, p);
		assertEquals(1 / 3.0, p.x, 1e-9);
		assertEquals(0, p.y, 1e-9);
		new PerspectiveTransform(0.5, 0).compute(2, 3, p);
		assertEquals(-Math.cos(2 / Math.PI), p.x, 1e-9);
		assertEquals(3, p.y, 1e-9);
		ComplexFunction square = (out, in) -> {
			out.re = in.re * in.re - in.im * in.im;
			out.im = 2 * in.re * in.im;
		};
		// (1 + 2i)² = 1 - 4 + 4i, read back as x = -3, y = 4.
		new ComplexPlaneFunction(square).compute(1, 2, p);
		assertEquals(-3, p.x, 1e-9);
		assertEquals(4, p.y, 1e-9);
	}

	@Test
	public void curvesAndDampingComputeInNewArgumentOrder() {
		float[] out = new float[3];
		// Three points spread over 0, 0.5 and 1: 0.75 is halfway from 0.25 to 1, giving 0.625.
		new Curve(new float[]{0, 0.25f, 1}).compute(out, 0.75f);
		assertEquals(0.625f, out[0], 1e-6);
		// A single parameter 2 squares the input: 0.5² = 0.25.
		new ParametricCurve(new float[]{2}).compute(out, 0.5f);
		assertEquals(0.25f, out[0], 1e-6);
		// 51 of 0..255 mapped onto 0..1 is 0.2.
		new LinearInterpolation(0, 255, 0, 1).compute(out, 51);
		assertEquals(0.2f, out[0], 1e-6);

		IFunction inverse = new InverseFunction(Range.create(1, 0, 1));
		LinearDampingFunction damping = new LinearDampingFunction(new float[]{0.5f}, new float[]{0.25f}, inverse);
		damping.compute(out, 0.4f);
		assertEquals(0.52f, out[0], 1e-6);
		damping.compute(out, 0.9f);
		assertEquals(0.9f, out[0], 1e-6);

		// amount 0 keeps the input, so only the RGB -> Lab -> RGB round trip remains
		new LabFunction(new SigmoidalFunction(), 0).compute(out, 200, 100, 50);
		assertArrayEquals(new float[]{200 / 255f, 100 / 255f, 50 / 255f}, out, 0.002f);
	}

	@Test
	public void chainPassesShorterStepOutputOn() {
		// two inputs, one output: the difference 0.5 is then squared
		ChainFunction chain = new ChainFunction(new DifferenceFunction(), new ParametricCurve(new float[]{2}));
		// Sized by the chain, which ends in the curve's single output.
		float[] out = new float[chain.getNumOutputs()];
		chain.compute(out, 0.2f, 0.7f);
		assertEquals(0.25f, out[0], 1e-6);
	}

	@Test
	public void logPolarAngleIsFromXAxis() {
		DPoint p = new DPoint();
		// (2, 0) lies on the x axis at radius 2, so angle 0 and log radius ln 2.
		new LogPolarPlaneFunction().compute(2, 0, p);
		assertEquals(Math.log(2), p.x, 1e-9);
		assertEquals(0, p.y, 1e-9);
		// (0, 2) lies on the y axis: radius 2 again, angle π/2 from the x axis.
		new LogPolar().compute(0, 2, p);
		assertEquals(Math.log(2), p.x, 1e-9);
		assertEquals(Math.PI / 2, p.y, 1e-9);
	}
}
