package com.cytania.function;

/**
 * (x, y) in polar coordinates. Absolute values of x and y are used as radius in
 * polar coordinates conversion.
 * 
 *
 */
class AbsPolarPlaneFunction implements PlaneFunction {
	public void compute(double x, double y, DPoint p) {
		double a = Math.atan2(y, x);
		p.x = Math.abs(x) * Math.cos(a);
		p.y = Math.abs(y) * Math.sin(a);
	}
}
