/*
 * Linear map from one interval onto another, applied separately to each input value, with the same
 * domain and range in every dimension. The constructor precomputes the spans and compute uses them
 * for each element.
 */
package com.cytania.function;

public class LinearInterpolation implements IFunction {
  final float domainMin;
  final float domainMax;
  final float domainSpan;

  final float rangeMin;
  final float rangeMax;
  final float rangeSpan;

  float[] domain;
  float[] range;

  /**
   * Reported as both the input and the output count; compute loops over in.length no matter what
   * this says.
   */
  final int dimensions;

  /**
   * LinearInterpolation function for 1 dimension.
   * Equivalent to LinearInterpolation(1, domainMin, domainMax, rangeMin, rangeMax) 
   */
  public LinearInterpolation(float domainMin, float domainMax, float rangeMin, float rangeMax) {
    this(1, domainMin, domainMax, rangeMin, rangeMax);
  }

  /**
   * LinearInterpolation function for given number of dimensions.  
   */
  public LinearInterpolation(int dimensions, float domainMin, float domainMax, float rangeMin, float rangeMax) {
    this.domainMin = domainMin;
    this.domainMax = domainMax;
    this.rangeMin = rangeMin;
    this.rangeMax = rangeMax;

    // When domainMin equals domainMax the span is zero, and float division in compute then yields
    // infinite or NaN values.
    this.domainSpan = domainMax - domainMin;
    this.rangeSpan = rangeMax - rangeMin;

    this.domain = new float[] { domainMin, domainMax };
    this.range = new float[] { rangeMin, rangeMax };

    this.dimensions = dimensions;
  }

  public void compute(float[] out, float... in) {
    for (int i = 0; i < in.length; i++) {
      // Example: domain 0..255 onto range 0..1 maps input 51 to 0 + 51 * (1 / 255) = 0.2. Inputs
      // outside the domain extrapolate, because nothing clamps them.
      out[i] = rangeMin + (in[i] - domainMin) * (rangeSpan / domainSpan);
    }
  }

  public int getNumInputs() {
    return dimensions;
  }

  public int getNumOutputs() {
    return dimensions;
  }

  public Range[] getInputDomain() {
    return Range.toRange(domain);
  }

  public Range[] getOutputRange() {
    return Range.toRange(range);
  }
}
