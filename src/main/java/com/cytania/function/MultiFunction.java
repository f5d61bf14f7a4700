/*
 * Sends each input value through its own one-input delegate function using one-element buffers.
 */
package com.cytania.function;

/**
 * A Function that delegates each channel to its own IFunction.
 */
public class MultiFunction implements IFunction {
  IFunction[] functions;

  public MultiFunction(IFunction[] functions) {
    this.functions = functions;
  }

  public void compute(float[] out, float... in) {
    // These buffers are allocated on each call; each delegate sees only tmpIn and writes only
    // tmpOut[0].
    float[] tmpIn = new float[1];
    float[] tmpOut = new float[1];

    for (int i = 0; i < functions.length; i++) {
      tmpIn[0] = in[i];
      functions[i].compute(tmpOut, tmpIn);
      out[i] = tmpOut[0];
    }
  }

  public Range[] getInputDomain() {
    // Domain and range come from the first delegate only, so an empty functions array throws here.
    return functions[0].getInputDomain();
  }

  public int getNumInputs() {
    return functions.length;
  }

  public int getNumOutputs() {
    return functions.length;
  }

  public Range[] getOutputRange() {
    return functions[0].getOutputRange();
  }
}
