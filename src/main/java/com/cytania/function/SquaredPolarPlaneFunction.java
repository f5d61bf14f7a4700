/*
 * Returns Cartesian output with radius squared and angle kept, so (0.5, 0) maps to (0.25, 0).
 */
package com.cytania.function;

/**
 * (x, y) to (r^2, theta)
 * 
 *
 */
class SquaredPolarPlaneFunction implements PlaneFunction {
	public void compute(double x, double y, DPoint p) {
		double r = Math.sqrt((x * x) + (y * y));
		double a = Math.atan2(y, x);
		p.x = (r * r) * Math.cos(a);
		p.y = (r * r) * Math.sin(a);
	}
}
