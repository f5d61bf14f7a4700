/*
 * Maps a point to log radius and angle; the origin gives log(0), which is negative infinity.
 */
package com.cytania.function;

/**
 * (x, y) to (log(r), theta)
 * 
 *
 */
class LogPolarPlaneFunction implements PlaneFunction {
	public void compute(double x, double y, DPoint p) {
		double r = Math.sqrt((x * x) + (y * y));
		double a = Math.atan2(y, x);
		p.x = Math.log(r);
		p.y = a;
	}
}
