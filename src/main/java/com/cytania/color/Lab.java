/*
 * Converts CIE Lab values, measured against the white point given at construction, to XYZ, to RGB
 * components or to a Color, and converts D50 XYZ back to Lab. The three forward methods repeat the
 * same inverse Lab formula and then adapt the result from this white point to D50 with a Bradford
 * transform. fromCIEXYZ runs the reverse transform before the forward Lab formula. RGB results
 * come from the inherited rgbSpace.fromCIEXYZ.
 */
package com.cytania.color;

import java.awt.Color;

/**
 * Converts Lab color space.
 */
public class Lab extends IColorSpace {

	private static final long serialVersionUID = 710455401502094111L;

	double[] whitePoint;
	double whiteX, whiteY, whiteZ;
	double offsets[];
	double ranges[];
	ReferenceWhite referenceWhite;
	/**
	 * Both are built once per instance. toD50 maps from this white point to D50 and fromD50 maps
	 * back, both using the Bradford method.
	 */
	ChromaticAdaptation toD50, fromD50;

	public Lab(WhitePoint whitePoint) {
		this(whitePoint.getValues());
	}

	public Lab(double[] whitePoint) {
		this(whitePoint, null, null);
	}

	public Lab(double[] whitePoint, double[] ranges) {
		this(whitePoint, null, ranges);
	}

	public Lab(double[] whitePoint, double[] offsets, double[] ranges) {
		super(1, 3);
		this.whitePoint = whitePoint;
		whiteX = whitePoint[0];
		whiteY = whitePoint[1];
		whiteZ = whitePoint[2];
		referenceWhite = new ReferenceWhite(new WhitePoint(whiteX, whiteY, whiteZ));
		ReferenceWhite d50 = new ReferenceWhite(E_WhitePoint.D50.getWhitePoint());
		toD50 = new ChromaticAdaptation(ChromaticAdaptation.CA_Type.BRADFORD, referenceWhite, d50);
		fromD50 = new ChromaticAdaptation(ChromaticAdaptation.CA_Type.BRADFORD, d50, referenceWhite);
		// Missing or empty arrays fall back to three zero offsets and to ranges of -100..100
		// repeated twice.
		if (offsets == null || offsets.length == 0) {
			offsets = new double[]{0, 0, 0};
		}
		this.offsets = offsets;
		if (ranges == null || ranges.length == 0) {
			ranges = new double[]{-100, 100, -100, 100};
		}
		this.ranges = ranges;
	}

	@Override
	public Color getColor(float[] f) {
		Color c = null;
		double L = 0, A = 0, B = 0;
		L = f[0];
		A = f[1];
		B = f[2];
		// ll is f(Y), while X and Z use ll + a/500 and ll - b/200. Above 6/29 each term is cubed.
		// Below it the linear segment 108/841*(t - 4/29) is used, where 108/841 equals 3*(6/29)^2.
		// For example, L 100, a 0, b 0 gives ll 1 and XYZ equal to whiteX, whiteY, whiteZ.
		double ll = (L + 16) / 116;
		double X, Y, Z;
		double epsilon = 6.0 / 29.0;
		if (ll + (A / 500) >= epsilon) {
			X = whiteX * (ll + A / 500) * (ll + A / 500) * (ll + A / 500);
		} else {
			X = whiteX * (108.0 / 841.0) * ((ll + (A / 500)) - (4.0 / 29.0));
		}
		if ((ll) >= epsilon) {
			Y = whiteY * (ll) * (ll) * (ll);
		} else {
			Y = whiteY * (108.0 / 841.0) * (ll - (4.0 / 29.0));
		}
		if ((ll - (B / 200)) >= epsilon) {
			Z = whiteZ * (ll - (B / 200)) * (ll - (B / 200)) * (ll - (B / 200));
		} else {
			Z = whiteZ * (108.0 / 841.0) * (ll - (B / 200) - (4.0 / 29.0));
		}
		float[] xyz = new float[]{(float) X, (float) Y, (float) Z};
		// The three values are passed by value before xyz is written, so the same array can
		// receive the result in place.
		toD50.convert(xyz[0], xyz[1], xyz[2], xyz);
		float[] cc = rgbSpace.fromCIEXYZ(xyz);
		// Each channel is scaled by 255 and truncated, so 0.999 becomes 254.
		int red = (int) (cc[0] * 255);
		int green = (int) (cc[1] * 255);
		int blue = (int) (cc[2] * 255);
		c = new Color(red, green, blue);
		return c;
	}

	@Override
	public float[] toRGB(float[] f) {
		double L = 0, A = 0, B = 0;
		L = f[0];
		A = f[1];
		B = f[2];
		double ll = (L + 16) / 116;
		double X, Y, Z;
		double epsilon = 6.0 / 29.0;
		if (ll + (A / 500) >= epsilon) {
			X = whiteX * (ll + A / 500) * (ll + A / 500) * (ll + A / 500);
		} else {
			X = whiteX * (108.0 / 841.0) * ((ll + (A / 500)) - (4.0 / 29.0));
		}
		if ((ll) >= epsilon) {
			Y = whiteY * (ll) * (ll) * (ll);
		} else {
			Y = whiteY * (108.0 / 841.0) * (ll - (4.0 / 29.0));
		}
		if ((ll - (B / 200)) >= epsilon) {
			Z = whiteZ * (ll - (B / 200)) * (ll - (B / 200)) * (ll - (B / 200));
		} else {
			Z = whiteZ * (108.0 / 841.0) * (ll - (B / 200) - (4.0 / 29.0));
		}
		float[] xyz = new float[]{(float) X, (float) Y, (float) Z};
		toD50.convert(xyz[0], xyz[1], xyz[2], xyz);
		return rgbSpace.fromCIEXYZ(xyz);
	}

	@Override
	public float[] toCIEXYZ(float[] f) {
		double L = 0, A = 0, B = 0;
		L = f[0];
		A = f[1];
		B = f[2];
		double ll = (L + 16) / 116;
		double X, Y, Z;
		double epsilon = 6.0 / 29.0;
		if (ll + (A / 500) >= epsilon) {
			X = whiteX * (ll + A / 500) * (ll + A / 500) * (ll + A / 500);
		} else {
			X = whiteX * (108.0 / 841.0) * ((ll + (A / 500)) - (4.0 / 29.0));
		}
		if ((ll) >= epsilon) {
			Y = whiteY * (ll) * (ll) * (ll);
		} else {
			Y = whiteY * (108.0 / 841.0) * (ll - (4.0 / 29.0));
		}
		if ((ll - (B / 200)) >= epsilon) {
			Z = whiteZ * (ll - (B / 200)) * (ll - (B / 200)) * (ll - (B / 200));
		} else {
			Z = whiteZ * (108.0 / 841.0) * (ll - (B / 200) - (4.0 / 29.0));
		}
		float[] xyz = new float[]{(float) X, (float) Y, (float) Z};
		// The result is XYZ relative to D50, not to the constructor's white point.
		toD50.convert(xyz[0], xyz[1], xyz[2], xyz);
		return xyz;
	}

	@Override
	public float[] fromCIEXYZ(float[] f) {
		double L = 0, A = 0, B = 0;
		float[] xyz = new float[3];
		// Input is taken as D50 XYZ and adapted to this white point before dividing by
		// referenceWhite, whose Xn and Zn are scaled so that Yn is 1.
		fromD50.convert(f[0], f[1], f[2], xyz);
		double X = xyz[0];
		double Y = xyz[1];
		double Z = xyz[2];
		double x = X / referenceWhite.Xn;
		double y = Y / referenceWhite.Yn;
		double z = Z / referenceWhite.Zn;
		float[] retval = new float[3];
		double fX, fY, fZ;
		// 216/24389 is (6/29)^3. Below it the linear form (24389/27 * t + 16)/116 replaces the
		// cube root. For example, x, y and z all equal to 1 give f values of 1, so L is 100 and a
		// and b are 0.
		if (x > 216.0 / 24389.0) {
			fX = Math.pow(x, 1.0 / 3.0);
		} else {
			fX = (24389.0 / 27.0 * x + 16.0) / 116.0;
		}
		if (y > 216.0 / 24389.0) {
			fY = Math.pow(y, 1.0 / 3.0);
		} else {
			fY = (24389.0 / 27.0 * y + 16.0) / 116.0;
		}
		if (z > 216.0 / 24389.0) {
			fZ = Math.pow(z, 1.0 / 3.0);
		} else {
			fZ = (24389.0 / 27.0 * z + 16.0) / 116.0;
		}
		L = (116.0 * fY) - 16.0;
		A = 500.0 * (fX - fY);
		B = 200.0 * (fY - fZ);
		retval[0] = (float) L;
		retval[1] = (float) A;
		retval[2] = (float) B;
		return retval;
	}

	@Override
	public int getComponentCount() {
		return 3;
	}
}
