/*
 * Rebuilds a point from its polar angle, scaling cosine and sine by the absolute coordinates; e.g.
 * (3, 4) gives (1.8, 3.2).
 */
package com.cytania.function;

class AbsolutePlaneFunction implements PlaneFunction {

  public void compute(double in0, double in1, DPoint out) {
    double angle = Math.atan2(in1, in0);
    double x = Math.abs(in0);
    double y = Math.abs(in1);
    out.x = x * Math.cos(angle);
    out.y = y * Math.sin(angle);
  }
}
