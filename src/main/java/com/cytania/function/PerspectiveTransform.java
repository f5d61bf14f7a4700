/*
 * Warps each axis on its own: a zero scale passes the coordinate through, otherwise it becomes
 * -cos(2z²/π) with z = scale·input.
 */
package com.cytania.function;

public class PerspectiveTransform implements PlaneFunction {
  double scaleX;
  double scaleY;

  public PerspectiveTransform(double scaleX, double scaleY) {
    this.scaleX = scaleX;
    this.scaleY = scaleY;
  }

  public void compute(double in0, double in1, DPoint out) {
    if (scaleX == 0) {
      out.x = in0;
    } else {
      double z = scaleX * in0;
      // The sum z*z + z*z is 2z²; e.g. z = 0 gives -cos(0) = -1, so the origin maps to -1 on that
      // axis.
      out.x = -Math.cos((z * z + z * z) / Math.PI);
    }
    if (scaleY == 0) {
      out.y = in1;
    } else {
      double z = scaleY * in1;
      out.y = -Math.cos((z * z + z * z) / Math.PI);
    }
    // Squaring drops the sign of z, so a negative scale is applied afterwards by negating the
    // output.
    if (scaleX < 0) {
      out.x = -out.x;
    }
    if (scaleY < 0) {
      out.y = -out.y;
    }
  }
}
