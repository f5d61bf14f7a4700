package com.cytania.color;

/**
 * A blend mode on whole colours, built from luminosity and saturation as in PDF.
 */
abstract class NonSeparableComposer extends Composer {
	private final float[] backdrop = new float[3];
	private final float[] source = new float[3];

	@Override
	void compose(int[] src, int[] dstIn, float[] dstOut) {
		for (int i = 0; i < 3; i++) {
			backdrop[i] = dstIn[i] / 255f;
			source[i] = src[i] / 255f;
		}
		blend(backdrop, source, dstOut);
	}

	abstract void blend(float[] b, float[] s, float[] out);

	static float lum(float[] c) {
		return 0.3f * c[0] + 0.59f * c[1] + 0.11f * c[2];
	}

	static float sat(float[] c) {
		return max(c) - min(c);
	}

	/**
	 * Writes c shifted to luminosity l into out (which may be c), brought back into 0..1 keeping l.
	 */
	static void setLum(float[] c, float l, float[] out) {
		float d = l - lum(c);
		for (int i = 0; i < 3; i++) {
			out[i] = c[i] + d;
		}
		float n = min(out);
		float x = max(out);
		for (int i = 0; i < 3; i++) {
			if (n < 0) {
				out[i] = l + (out[i] - l) * l / (l - n);
			} else if (x > 1) {
				out[i] = l + (out[i] - l) * (1 - l) / (x - l);
			}
		}
	}

	/**
	 * Writes c stretched to saturation s into out (which may be c): its smallest channel becomes 0.
	 */
	static void setSat(float[] c, float s, float[] out) {
		float n = min(c);
		float x = max(c);
		for (int i = 0; i < 3; i++) {
			out[i] = x > n ? (c[i] - n) * s / (x - n) : 0;
		}
	}

	private static float min(float[] c) {
		return Math.min(c[0], Math.min(c[1], c[2]));
	}

	private static float max(float[] c) {
		return Math.max(c[0], Math.max(c[1], c[2]));
	}
}
