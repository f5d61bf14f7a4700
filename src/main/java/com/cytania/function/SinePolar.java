package com.cytania.function;

/*
x = sin(pi/2 * sqrt(x^2 + y^2)) * cos(theta) 
y = sin(pi/2 * sqrt(x^2 + y^2)) * sin(theta)
 */
class SinePolar implements PlaneFunction {

    public void compute(double x, double y, DPoint dst) {
        double len = Math.sqrt(x * x + y * y);
        double theta = Math.atan2(y, x);
        // Radius 1 maps to 1 and radius 2 back to 0, so the mapping folds.
        double r = Math.sin(Math.PI / 2 * len);
        dst.x = r * Math.cos(theta);
        dst.y = r * Math.sin(theta);
    }

}
