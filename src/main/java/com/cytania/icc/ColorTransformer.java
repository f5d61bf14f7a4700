package com.cytania.icc;

/**
 * Converts colours between a profile's device space and its profile connection space (PCS).
 */
public abstract class ColorTransformer {

	/**
	 * Device values (0..1) to PCS values; returns out.
	 */
	public abstract float[] toPCS(float[] in, float[] out);

	/**
	 * PCS values to device values (0..1); returns out.
	 */
	public abstract float[] fromPCS(float[] in, float[] out);
}
