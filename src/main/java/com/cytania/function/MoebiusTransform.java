/*
 * Plane warp in polar form: keeps the angle, scaled by angleScale, and replaces the radius with a
 * normalized arcsine of its distance from a fixed offset.
 */
package com.cytania.function;

public class MoebiusTransform implements PlaneFunction {
  double offset = 1.3659098493868667;

  double radiusScale = 2;
  double angleScale = 1;

  public MoebiusTransform(double radiusScale, double angleScale) {
    this.radiusScale = radiusScale;
    this.angleScale = angleScale;
  }

  public void compute(double in0, double in1, DPoint out) {
    double r = Math.sqrt(in0 * in0 + in1 * in1);
    double angle = Math.atan2(in1, in0) * angleScale;

    double asin = Math.asin(Math.abs((r - offset) / 2.0));
    // Dividing by pi/2 puts the new radius in 0..1; a radius equal to offset maps to 0.
    r = asin / (Math.PI / 2);

    out.x = r * Math.cos(angle);
    out.y = r * Math.sin(angle);
  }
}
