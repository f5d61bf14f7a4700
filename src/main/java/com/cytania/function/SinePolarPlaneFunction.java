/*
 * Keeps the angle and replaces radius r by sin(pi r / 2): r = 1 stays put, r = 2 collapses to the
 * origin.
 */
package com.cytania.function;

/**
 * (x, y) to (sin(\pi r / 2), theta)
 *
 */
class SinePolarPlaneFunction implements PlaneFunction {
    public void compute(double x, double y, DPoint p) {
        double r = Math.sqrt((x * x) + (y * y));
        double a = Math.atan2(y, x);
        p.x = Math.sin(Math.PI * r / 2) * Math.cos(a);
        p.y = Math.sin(Math.PI * r / 2) * Math.sin(a);
    }
}
