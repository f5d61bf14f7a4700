package com.cytania.function;

/**
 * (x, y) to (sin(\pi x / 2), sin(\pi y / 2))
 * 
 *
 */
class SineAxisPlaneFunction implements PlaneFunction {
	public void compute(double x, double y, DPoint p) {
		p.x = Math.sin(Math.PI * x / 2);
		p.y = Math.sin(Math.PI * y / 2);
	}
}
