package com.cytania.function;

/**  
 * x = x^2 if x >= 0 else -x^2 
 * y = y^2 if y >= 0 else -y^2
 */
class SignedSquare implements PlaneFunction {

  public void compute(double x, double y, DPoint dst) {
    double a = x * x;
    double b = y * y;
    // Negating keeps the sign, so -3 maps to -9, not 9.
    if (x < 0) {
      a = -a;
    }
    if (y < 0) {
      b = -b;
    }
    dst.x = a;
    dst.y = b;
  }

}
