package com.cytania.reader.pro.op;

/**
 * Blend of whole pixels for the non-separable modes (hue, saturation, color, luminosity).
 */
abstract class ColorProcessor2 {

	/**
	 * @param backdrop samples 0..1 of the backdrop
	 * @param source samples 0..1 of the source
	 * @return the blended samples; may be one of the given arrays
	 */
	abstract float[] process(float[] backdrop, float[] source);
}
