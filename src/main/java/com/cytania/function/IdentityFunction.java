/*
 * Function that copies each input value to the same output index unchanged.
 */
package com.cytania.function;

public class IdentityFunction extends Function {
  public IdentityFunction() {
    super(0);
  }

  @Override
  public void compute(float[] in, float[] out) {
    // The loop runs over in.length, so out must be at least as long as in.
    for (int i = 0; i < in.length; i++) {
      out[i] = in[i];
    }
  }
}
