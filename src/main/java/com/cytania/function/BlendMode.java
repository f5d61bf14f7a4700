/*
 * Abstract per-channel blend of backdrop and source values, with multiply, screen and hard-light
 * helpers shared by subclasses.
 */
package com.cytania.function;

/**
 * Base class for blend modes.
 */
abstract class BlendMode {
  abstract float blend(float[] bs, float[] cs);

  protected final float multiply(float Cb, float Cs) {
    return Cb * Cs;
  }

  protected final float hardlight(float Cb, float Cs) {
    // Doubling Cs sends the lower half to multiply and the upper half, shifted down by one, to
    // screen; e.g. Cs 0.75 screens with 0.5.
    if (Cs <= 0.5f) {
      return multiply(Cb, Cs + Cs);
    } else {
      return screen(Cb, Cs + Cs - 1);
    }
  }

  protected final float screen(float Cb, float Cs) {
    return Cb + Cs - Cb * Cs;
  }

}
