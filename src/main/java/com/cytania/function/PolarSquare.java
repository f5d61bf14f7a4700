package com.cytania.function;

/**  
 * 
x = (x^2 + y^2) * cos(theta) 
y = (x^2 + y^2) * sin(theta)
 */
class PolarSquare implements PlaneFunction {

  public void compute(double x, double y, DPoint dst) {
    double len = Math.sqrt(x * x + y * y);
    double theta = Math.atan2(y, x); 
    // Squaring the radius keeps the direction; e.g. (0, 2) maps to (0, 4).
    double r2 = len * len;
    dst.x = r2 * Math.cos(theta);
    dst.y = r2 * Math.sin(theta);
  }

}
