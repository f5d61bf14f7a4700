/*
 * Maps each input linearly so that the domain maximum gives 0 and the minimum gives 1.
 */
package com.cytania.function;

public class InverseFunktion extends Function {
  public InverseFunktion(float[] domain) {
    super(3, domain, new float[] { 0, 1 });
  }

  @Override
  public void compute(float[] in, float[] out) {
    for (int i = 0; i < in.length; i++) {
      // Example with domain {0, 10}: input 2 gives (10 - 2) / 10 = 0.8.
      out[i] = (domain[1] - (in[i])) / (domain[1] - domain[0]);
    }
  }
}
