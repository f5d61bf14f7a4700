package com.cytania.function;

/** 
 * 
x = log(sqrt(x^2 + y^2)) 
y = atan2(y, x)
 */
class LogPolar implements PlaneFunction {

    public void compute(double x, double y, DPoint dst) {
        // At the origin this gives negative infinity, since log(0) does.
        dst.x = Math.log(Math.sqrt(x * x + y * y));
        dst.y = Math.atan2(y, x);
    }

}
