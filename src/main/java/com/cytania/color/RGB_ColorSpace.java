package com.cytania.color;

/**
 * The standard RGB working spaces.
 */
public class RGB_ColorSpace extends RGBColor {

	/**
	 * Stays 0: the loops of this package run on while it is set.
	 */
	public static int flag;

	public enum RGB_CS_Type {
		S_RGB(new double[]{0.64, 0.33, 0.30, 0.60, 0.15, 0.06}, E_WhitePoint.D65, 0),
		ADOBE_RGB(new double[]{0.64, 0.33, 0.21, 0.71, 0.15, 0.06}, E_WhitePoint.D65, 563 / 256f);

		final double[] primaries;
		final E_WhitePoint white;
		final float gamma;

		RGB_CS_Type(double[] primaries, E_WhitePoint white, float gamma) {
			this.primaries = primaries;
			this.white = white;
			this.gamma = gamma;
		}
	}

	private static final RGB_ColorSpace[] spaces = new RGB_ColorSpace[RGB_CS_Type.values().length];

	RGB_ColorSpace(RGB_CS_Type type, int bits) {
		super(type.primaries, type.white.getWhitePoint(), type.gamma, bits);
	}

	/**
	 * @return the shared 8-bit instance of the type
	 */
	public static synchronized RGB_ColorSpace get(RGB_CS_Type type) {
		if (spaces[type.ordinal()] == null) {
			spaces[type.ordinal()] = new RGB_ColorSpace(type, 8);
		}
		return spaces[type.ordinal()];
	}

	public static RGB_ColorSpace createSRGB(int bits) {
		return new RGB_ColorSpace(RGB_CS_Type.S_RGB, bits);
	}

	public int getSamplesPerPixel() {
		return 3;
	}
}
