package com.cytania.function;

public interface PlaneFunction {
  /**
   * Half-pi constant available to every implementing class.
   */
  static final double PID2 = Math.PI / 2;

  /**
   * Computes the function with in0, in1 as inputs and writes the result into out.
   * @param in0 first input value
   * @param in1 second input value
   * @param out output value
   */
  public void compute(double in0, double in1, DPoint out);
}
