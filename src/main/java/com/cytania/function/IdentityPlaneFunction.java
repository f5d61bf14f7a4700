/*
 * Copies x and y unchanged into p, overwriting whatever p held.
 */
package com.cytania.function;

/**
 * Returns supplied values
 * 
 *
 */
class IdentityPlaneFunction implements PlaneFunction {
	public void compute(double x, double y, DPoint p) {
		p.x = x;
		p.y = y;
	}
}
