/*
 * Wraps another IFunction so that it works on CIE Lab values instead of RGB. compute converts the
 * integer RGB input to XYZ and then Lab through the held RGBColor and normalizes the Lab values.
 * It then lets the wrapped function map them and blends its result with the input by per-channel
 * amounts. Finally it converts back to RGB into out. The xyz and lab arrays are scratch state that
 * every call on an instance reuses.
 */
package com.cytania.function;

import com.cytania.color.RGBColor;

public class LabFunction implements IFunction {
  float[] xyz = new float[3];
  float[] lab = new float[3];

  /**
   * Reported through getInputDomain and getOutputRange; compute itself does no clamping against
   * these values.
   */
  float[] domain = new float[] { 0, 255 };
  float[] range = new float[] { 0, 1, 0, 1, 0, 1 };
  float[] scratchA = new float[3];
  float[] scratchB = new float[3];

  /**
   * Constructors that take no RGBColor keep this 8-bit sRGB default.
   */
  RGBColor rgbColor = RGBColor.createSRGB(8);

  IFunction function;
  /**
   * Blend weight per Lab channel; 1 uses the wrapped function's output fully and 0 keeps the input
   * unchanged.
   */
  float[] amounts = new float[] { 1, 1, 1 };

  public LabFunction(IFunction function) {
    this(RGBColor.createSRGB(8), function);
  }

  public LabFunction(RGBColor rgbColor, IFunction function) {
    this.rgbColor = rgbColor;
    this.function = function;
  }

  public LabFunction(RGBColor rgbColor, IFunction function, float amount) {
    this.rgbColor = rgbColor;
    this.function = function;
    setAmount(amount);
  }

  public LabFunction(RGBColor rgbColor, IFunction function, float[] amount) {
    this.rgbColor = rgbColor;
    this.function = function;
    setAmount(amount);
  }

  public LabFunction(IFunction function, float[] amount) {
    this.function = function;
    setAmount(amount);
  }

  public LabFunction(IFunction function, float amount) {
    this.function = function;
    setAmount(amount);
  }

  public void compute(float[] out, float... in) {
    // The casts drop any fractional part of the RGB inputs. The caller's in array is then
    // overwritten with normalized Lab values, so its contents change.
    int r = (int) in[0];
    int g = (int) in[1];
    int b = (int) in[2];

    rgbColor.rgb2xyz(r, g, b, xyz);
    rgbColor.xyz2lab(xyz[0], xyz[1], xyz[2], lab);

    // Scale L to 0..1 and a, b to -1..1
    in[0] = lab[0] / 100f;
    in[1] = lab[1] / 127f;
    in[2] = lab[2] / 127f;

    // The wrapped function reads normalized Lab from in, and its out values are taken as
    // normalized Lab as well.
    function.compute(out, in);

    // Example: input L 0.5, wrapped output 0.7 and amount 0.5 give 0.5 + 0.2 * 0.5 = 0.6.
    lab[0] = in[0] + (out[0] - in[0]) * amounts[0];
    lab[1] = in[1] + (out[1] - in[1]) * amounts[1];
    lab[2] = in[2] + (out[2] - in[2]) * amounts[2];

    // Undoes the earlier normalization so that the Lab values are back on RGBColor's scale before
    // the conversion back.
    lab[0] *= 100;
    lab[1] *= 127;
    lab[2] *= 127;

    rgbColor.lab2xyz(lab[0], lab[1], lab[2], xyz);
    // out is reused for the final RGB, which replaces the wrapped function's Lab values.
    rgbColor.xyz2rgb(xyz[0], xyz[1], xyz[2], out);
  }

  public int getNumInputs() {
    return 3;
  }

  public int getNumOutputs() {
    return 3;
  }

  public float getAmountAt(int index) {
    return amounts[index];
  }

  public void setAmount(float[] amount) {
    // A one-element array sets all three channels; any other length must have at least three
    // elements, and only the first three are read.
    if (amount.length == 1) {
      amounts[0] = amount[0];
      amounts[1] = amount[0];
      amounts[2] = amount[0];
    } else {
      amounts[0] = amount[0];
      amounts[1] = amount[1];
      amounts[2] = amount[2];
    }
  }

  /**
   * Set amount for all channels
   */
  public void setAmount(float amount) {
    amounts[0] = amount;
    amounts[1] = amount;
    amounts[2] = amount;
  }

  public IFunction getFunction() {
    return function;
  }

  public void setFunction(IFunction function) {
    this.function = function;
  }

  public void setAmountAt(int index, float value) {
    amounts[index] = value;
  }

  public Range[] getInputDomain() {
    return Range.toRange(domain);
  }

  public Range[] getOutputRange() {
    return Range.toRange(range);
  }
}
