package com.cytania.function;

/*
x = asin(abs((sqrt(x^2 + y^2)-2.0)/2.0)) * cos(theta) / (pi/2) 
y = asin(abs((sqrt(x^2 + y^2)-2.0)/2.0)) * sin(theta) / (pi/2)
 */
class ShiftedArcSinePolar implements PlaneFunction {

  public void compute(double x, double y, DPoint dst) {
    double len = Math.sqrt(x * x + y * y);
    double theta = Math.atan2(y, x); 
    // len 2 maps to 0, and len 0 or 4 maps to 1. Beyond 4, asin yields NaN.
    double r = Math.asin(Math.abs((len - 2.0) / 2.0)) / (Math.PI / 2);
    dst.x = r * Math.cos(theta);
    dst.y = r * Math.sin(theta);
  }

}
