/*
 * Adapts the ICC parametric curve to IFunction as a one-input, one-output map over 0..1, choosing
 * the curve type from the number of parameters.
 */
package com.cytania.function;

public class ParametricCurve extends com.cytania.icc.ParametricCurve implements IFunction {
  protected float[] domain = { 0, 1 };
  protected float[] range = { 0, 1 };

  public ParametricCurve(float[] parameters) {
    super(curveTypeIndex(parameters), parameters);
  }

  public void compute(float[] out, float... in) {
    // Only in[0] and out[0] are used.
    out[0] = get(in[0]);
  }

  /**
   * Maps parameter count to type index: 1→0, 3→1, 4→2, 5→3, 7→4. Any other count throws
   * IllegalArgumentException before the superclass constructor runs.
   */
  private static int curveTypeIndex(float[] parameters) {
    switch (parameters.length) {
    case 1:
      return 0;
    case 3:
      return 1;
    case 4:
      return 2;
    case 5:
      return 3;
    case 7:
      return 4;
    }
    throw new IllegalArgumentException();
  }

  public int getNumInputs() {
    return 1;
  }

  public int getNumOutputs() {
    return 1;
  }

  public Range[] getInputDomain() {
    return Range.toRange(domain);
  }

  public Range[] getOutputRange() {
    return Range.toRange(range);
  }
}
