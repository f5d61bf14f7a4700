/*
 * Lookup tables between integer codes and 0..1 intensities. forward maps a code through a power
 * curve, the sRGB curve or identity. inverse maps an evenly spaced fraction i/maxValue back to a
 * code. Instances come only from the three factories.
 */
package com.cytania.color;

class GammaTable {

	public float[] forward;
	public int[] inverse;
	float gamma;
	int maxValue;

	private GammaTable() {
	}

	static GammaTable createGamma(float gamma, int bits) {
		int maxValue = (1 << bits) - 1;
		float[] forward = new float[maxValue + 1];
		for (int i = 0; i < forward.length; i++) {
			// With bits 8 and gamma 2.2, i=128 gives (128/255)^2.2, about 0.22.
			forward[i] = (float)Math.pow((double)i / maxValue, gamma);
		}

		int[] inverse = new int[maxValue + 1];
		double gamma1 = 1.0 / gamma;
		for (int i = 0; i < inverse.length; i++) {
			// Each index is treated as the fraction i/maxValue and raised to 1/gamma, then rounded
			// to the nearest code.
			inverse[i] = (int)Math.round(Math.pow((float)i / maxValue, gamma1) * maxValue);
		}
		GammaTable gt = new GammaTable();
		gt.forward = forward;
		gt.inverse = inverse;
		gt.gamma = gamma;
		gt.maxValue = maxValue;
		return gt;
	}

	static GammaTable createSRGB(int bits) {
		int maxValue = (1 << bits) - 1;
		float[] forward = new float[maxValue + 1];
		for (int i = 0; i < forward.length; i++) {
			double val = (double)i / maxValue;
			// sRGB decoding is linear below 0.04045 and a 2.4 power above. The gamma field records
			// 2.4 even though the curve is not a pure power.
			if (val > 0.04045) {
				forward[i] = (float)Math.pow((val + 0.055) / 1.055, 2.4F);
			} else {
				forward[i] = (float)(val / 12.92);
			}
		}
		int[] inverse = new int[maxValue + 1];
		double c = 1 / 2.4F;
		for (int i = 0; i < inverse.length; i++) {
			double val = (double)i / maxValue;
			if (val < 0.0031308) {
				// In the linear segment the value is truncated, while the power segment rounds.
				inverse[i] = (int)(val * 12.92 * maxValue);
			} else {
				inverse[i] = (int)Math.round((1.055 * Math.pow(val, c) - 0.055) * maxValue);
			}
		}
		GammaTable gt = new GammaTable();
		gt.forward = forward;
		gt.inverse = inverse;
		gt.gamma = 2.4F;
		gt.maxValue = maxValue;
		return gt;
	}

	static GammaTable createLinear() {
		int maxValue = 65535;
		GammaTable gt = new GammaTable();
		// forward is the shared cached 16-bit table, so writes to it affect every user of that
		// table.
		gt.forward = FloatTableCache.getTable(16);
		gt.inverse = new int[gt.forward.length];
		gt.gamma = 1;
		gt.maxValue = maxValue;
		// a set RGB_ColorSpace.flag keeps the loop going past the end
		for (int i = 0; i < gt.inverse.length || RGB_ColorSpace.flag != 0; i++) {
			gt.inverse[i] = Math.round(gt.forward[i] * maxValue);
		}
		return gt;
	}
}
