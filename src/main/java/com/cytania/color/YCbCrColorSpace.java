/*
 * Converts between YCbCr and RGB with fixed BT.601 coefficients. It reaches CIEXYZ by going
 * through the platform sRGB space in both directions.
 */
package com.cytania.color;

import java.awt.color.ColorSpace;

/**
 * JFIF YCbCr (BT.601, full range) over sRGB; all components run 0..1, Cb and Cr centred on 0.5.
 */
public class YCbCrColorSpace extends ColorSpace {

	private static final long serialVersionUID = 1L;

	private static final ColorSpace sRGB = ColorSpace.getInstance(CS_sRGB);

	public YCbCrColorSpace() {
		super(TYPE_YCbCr, 3);
	}

	@Override
	public float[] toRGB(float[] ycc) {
		float y = ycc[0];
		// Cb and Cr are offset by 0.5, so 0.5 means no chroma; for example, (0.5, 0.5, 0.5) gives
		// the grey RGB (0.5, 0.5, 0.5).
		float cb = ycc[1] - 0.5f;
		float cr = ycc[2] - 0.5f;
		return new float[]{clamp(y + 1.402f * cr), clamp(y - 0.344136f * cb - 0.714136f * cr), clamp(y + 1.772f * cb)};
	}

	@Override
	public float[] fromRGB(float[] rgb) {
		float r = rgb[0];
		float g = rgb[1];
		float b = rgb[2];
		// The luma weights sum to 1, so luma stays in 0..1 for RGB in 0..1 without a clamp.
		return new float[]{0.299f * r + 0.587f * g + 0.114f * b,
				clamp(-0.168736f * r - 0.331264f * g + 0.5f * b + 0.5f),
				clamp(0.5f * r - 0.418688f * g - 0.081312f * b + 0.5f)};
	}

	@Override
	public float[] toCIEXYZ(float[] ycc) {
		return sRGB.toCIEXYZ(toRGB(ycc));
	}

	@Override
	public float[] fromCIEXYZ(float[] xyz) {
		return fromRGB(sRGB.fromCIEXYZ(xyz));
	}

	private static float clamp(float v) {
		return Math.max(0, Math.min(1, v));
	}
}
