package com.cytania.icc;

import java.awt.color.ColorSpace;

/**
 * A Java colour space on the matrix/TRC transform of an RGB ICCProfile. Its PCS is XYZ (D50), as
 * ColorSpace expects; RGB goes through sRGB.
 */
public class ICC_BasedCS extends ColorSpace {

	private static final long serialVersionUID = 1L;

	private final ColorTransformer transformer;

	public ICC_BasedCS(ICCProfile profile) {
		super(TYPE_RGB, 3);
		transformer = profile.getColorTransformer();
	}

	@Override
	public float[] toCIEXYZ(float[] value) {
		return transformer.toPCS(value, new float[3]);
	}

	@Override
	public float[] fromCIEXYZ(float[] xyz) {
		return transformer.fromPCS(xyz, new float[3]);
	}

	@Override
	public float[] toRGB(float[] value) {
		return getInstance(CS_sRGB).fromCIEXYZ(toCIEXYZ(value));
	}

	@Override
	public float[] fromRGB(float[] rgb) {
		return fromCIEXYZ(getInstance(CS_sRGB).toCIEXYZ(rgb));
	}
}
