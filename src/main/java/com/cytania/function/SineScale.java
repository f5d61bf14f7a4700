package com.cytania.function;

/*
x = sin(pi/2 * x)
y = sin(pi/2 * y)
 */
class SineScale implements PlaneFunction {

    public void compute(double x, double y, DPoint dst) {
        // Maps [-1, 1] onto [-1, 1], with 0.5 becoming about 0.707.
        dst.x = Math.sin(Math.PI / 2 * x);
        dst.y = Math.sin(Math.PI / 2 * y);
    }

}
