package com.cytania.function;

/**
 * (x, y) to (x^2 sgn(x), y^2 sgn(y)) Signed squares of x and y.
 *
 */
class SignedSquarePlaneFunction implements PlaneFunction {
    public void compute(double x, double y, DPoint p) {
        double xx = x * x;
        double yy = y * y;
        if (x < 0) xx = -xx;
        if (y < 0) yy = -yy;
        p.x = xx;
        p.y = yy;
    }
}
