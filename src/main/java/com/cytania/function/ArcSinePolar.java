package com.cytania.function;

/*
A = atan2(y, x) 
x = asin(sqrt(x^2 + y^2) / 1.42) * cos(A) / (pi/2) 
y = asin(sqrt(x^2 + y^2) / 1.42) * sin(A) / (pi/2)
 */
class ArcSinePolar implements PlaneFunction {

  public void compute(double x, double y, DPoint dst) {
    double len = Math.sqrt(x * x + y * y);
    double theta = Math.atan2(y, x); 
    // asin needs len at most 1.42, otherwise the result is NaN. At len 1.42, r becomes exactly 1.
    double r = Math.asin(len / 1.42) / (Math.PI / 2);
    dst.x = r * Math.cos(theta);
    dst.y = r * Math.sin(theta);
  }

}
