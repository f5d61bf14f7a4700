package com.cytania.reader.pro.op;

import com.cytania.icc.ColorTransformer;

import java.awt.color.ColorSpace;

/**
 * Transformer of sRGB, the destination when a profile gives none: the PCS is CIE XYZ.
 */
class DefaultColorTransformer extends ColorTransformer {
	final ColorSpace sRGB = ColorSpace.getInstance(ColorSpace.CS_sRGB);

	@Override
	public float[] toPCS(float[] in, float[] out) {
		System.arraycopy(sRGB.toCIEXYZ(in), 0, out, 0, 3);
		return out;
	}

	@Override
	public float[] fromPCS(float[] in, float[] out) {
		System.arraycopy(sRGB.fromCIEXYZ(in), 0, out, 0, 3);
		return out;
	}
}
