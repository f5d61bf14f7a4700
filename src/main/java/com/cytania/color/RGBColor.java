package com.cytania.color;

/**
 * An RGB working space: its primaries and white give the RGB/XYZ matrices, its transfer curve is
 * the sRGB curve or a power. Integer samples run 0..2^bits-1, XYZ has Y = 1 for the white, L runs
 * 0..100 and a, b about -128..127. Each conversion reads its inputs before it writes out, so out may
 * be the array they came from.
 */
public class RGBColor {

	private static final double EPSILON = 216.0 / 24389.0;
	private static final double KAPPA = 24389.0 / 27.0;

	/** The white of the space, with Yn = 1. */
	public final ReferenceWhite refWhite;
	final ColorMatrix toXYZ;
	final ColorMatrix fromXYZ;
	/** Exponent of the transfer curve; 0 stands for the sRGB curve. */
	final float gamma;
	final GammaTable table;
	private final double un, vn;

	/**
	 * @param primaries x, y chromaticities of red, green and blue
	 * @param bits sample size the gamma table covers
	 */
	RGBColor(double[] primaries, WhitePoint white, float gamma, int bits) {
		double[] p = primaries;
		refWhite = new ReferenceWhite(white);
		ColorMatrix m = new ColorMatrix(p[0] / p[1], 1, (1 - p[0] - p[1]) / p[1],
				p[2] / p[3], 1, (1 - p[2] - p[3]) / p[3], p[4] / p[5], 1, (1 - p[4] - p[5]) / p[5]);
		float[] s = new float[3];
		m.inverse().transform(refWhite.Xn, refWhite.Yn, refWhite.Zn, s);
		toXYZ = m.multiply(new ColorMatrix(s[0], 0, 0, 0, s[1], 0, 0, 0, s[2]));
		fromXYZ = toXYZ.inverse();
		this.gamma = gamma;
		table = gamma == 0 ? GammaTable.createSRGB(bits) : GammaTable.createGamma(gamma, bits);
		double d = refWhite.Xn + 15 * refWhite.Yn + 3 * refWhite.Zn;
		un = 4 * refWhite.Xn / d;
		vn = 9 * refWhite.Yn / d;
	}

	public static RGBColor createSRGB(int bits) {
		return RGB_ColorSpace.createSRGB(bits);
	}

	/**
	 * Encodes a linear sample 0..2^bits-1 with the transfer curve; e.g. 8-bit sRGB turns 46 into 118.
	 */
	public float applyGamma(int value) {
		return table.inverse[value];
	}

	/**
	 * @return the luminance Y, 0..1
	 */
	public float rgb2y(int r, int g, int b) {
		float[] f = table.forward;
		return (float) (toXYZ.Ry * f[r] + toXYZ.Gy * f[g] + toXYZ.By * f[b]);
	}

	public void rgb2xyz(int r, int g, int b, float[] out) {
		float[] f = table.forward;
		toXYZ.transform(f[r], f[g], f[b], out);
	}

	/**
	 * Writes RGB 0..1, not clamped.
	 */
	public void xyz2rgb(float X, float Y, float Z, float[] out) {
		fromXYZ.transform(X, Y, Z, out);
		for (int i = 0; i < 3; i++) {
			out[i] = encode(out[i]);
		}
	}

	public void rgb2lab(int r, int g, int b, float[] out) {
		rgb2xyz(r, g, b, out);
		xyz2lab(out[0], out[1], out[2], out);
	}

	public void lab2rgb(float L, float a, float b, float[] out) {
		lab2xyz(L, a, b, out);
		xyz2rgb(out[0], out[1], out[2], out);
	}

	public void xyz2lab(float X, float Y, float Z, float[] out) {
		double fx = f(X / refWhite.Xn);
		double fy = f(Y / refWhite.Yn);
		double fz = f(Z / refWhite.Zn);
		out[0] = (float) (116 * fy - 16);
		out[1] = (float) (500 * (fx - fy));
		out[2] = (float) (200 * (fy - fz));
	}

	/**
	 * Writes only L, scaled to 0..255, into out[0].
	 */
	public void xyz2labL(float X, float Y, float Z, float[] out) {
		out[0] = (float) ((116 * f(Y / refWhite.Yn) - 16) * 2.55);
	}

	public void lab2xyz(float L, float a, float b, float[] out) {
		double fy = (L + 16) / 116.0;
		out[0] = (float) (fInverse(fy + a / 500.0) * refWhite.Xn);
		out[1] = (float) (fInverse(fy) * refWhite.Yn);
		out[2] = (float) (fInverse(fy - b / 200.0) * refWhite.Zn);
	}

	public void rgb2luv(int r, int g, int b, float[] out) {
		rgb2xyz(r, g, b, out);
		xyz2luv(out[0], out[1], out[2], out);
	}

	public void luv2rgb(float L, float u, float v, float[] out) {
		luv2xyz(L, u, v, out);
		xyz2rgb(out[0], out[1], out[2], out);
	}

	public void xyz2luv(float X, float Y, float Z, float[] out) {
		double d = X + 15 * Y + 3 * Z;
		double L = 116 * f(Y / refWhite.Yn) - 16;
		double u = d == 0 ? un : 4 * X / d;
		double v = d == 0 ? vn : 9 * Y / d;
		out[0] = (float) L;
		out[1] = (float) (13 * L * (u - un));
		out[2] = (float) (13 * L * (v - vn));
	}

	public void luv2xyz(float L, float u, float v, float[] out) {
		if (L <= 0) {
			out[0] = out[1] = out[2] = 0;
			return;
		}
		double Y = fInverse((L + 16) / 116.0) * refWhite.Yn;
		double u1 = u / (13 * L) + un;
		double v1 = v / (13 * L) + vn;
		out[0] = (float) (Y * 9 * u1 / (4 * v1));
		out[1] = (float) Y;
		out[2] = (float) (Y * (12 - 3 * u1 - 20 * v1) / (4 * v1));
	}

	public void lab2lchab(float L, float a, float b, float[] out) {
		toLCh(L, a, b, out);
	}

	public void luv2lchuv(float L, float u, float v, float[] out) {
		toLCh(L, u, v, out);
	}

	public void lchab2xyz(float L, float C, float H, float[] out) {
		double h = Math.toRadians(H);
		lab2xyz(L, (float) (C * Math.cos(h)), (float) (C * Math.sin(h)), out);
	}

	public void lchab2rgb(float L, float C, float H, float[] out) {
		lchab2xyz(L, C, H, out);
		xyz2rgb(out[0], out[1], out[2], out);
	}

	public void lchuv2xyz(float L, float C, float H, float[] out) {
		double h = Math.toRadians(H);
		luv2xyz(L, (float) (C * Math.cos(h)), (float) (C * Math.sin(h)), out);
	}

	public void lchuv2rgb(float L, float C, float H, float[] out) {
		lchuv2xyz(L, C, H, out);
		xyz2rgb(out[0], out[1], out[2], out);
	}

	/**
	 * The transfer curve from a linear value to an encoded one, not clamped.
	 */
	float encode(float v) {
		if (gamma != 0) {
			return (float) (Math.signum(v) * Math.pow(Math.abs(v), 1 / gamma));
		}
		return v <= 0.0031308f ? v * 12.92f : (float) (1.055 * Math.pow(v, 1 / 2.4) - 0.055);
	}

	/**
	 * The transfer curve from an encoded value to a linear one, not clamped.
	 */
	float decode(float v) {
		if (gamma != 0) {
			return (float) (Math.signum(v) * Math.pow(Math.abs(v), gamma));
		}
		return v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055) / 1.055, 2.4);
	}

	/**
	 * Writes L, chroma and hue in degrees 0..360.
	 */
	private static void toLCh(float L, float a, float b, float[] out) {
		double h = Math.toDegrees(Math.atan2(b, a));
		out[0] = L;
		out[1] = (float) Math.hypot(a, b);
		out[2] = (float) (h < 0 ? h + 360 : h);
	}

	private static double f(double t) {
		return t > EPSILON ? Math.cbrt(t) : (KAPPA * t + 16) / 116;
	}

	private static double fInverse(double f) {
		double f3 = f * f * f;
		return f3 > EPSILON ? f3 : (116 * f - 16) / KAPPA;
	}
}
