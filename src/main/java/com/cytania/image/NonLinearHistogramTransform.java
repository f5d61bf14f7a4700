package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

/**
 * Brightness transform driven by a lookup table. Input values below the cutoff are mapped
 * through the table, values at or above the cutoff are passed through unchanged.
 */
public class NonLinearHistogramTransform implements IFunction {

	float[] range = new float[] {0, 255};

	float[] domain = new float[]{0, 255};

	/**
	 * table of values used for transformation. It matches input pixel brightness(index) to the output brightness
	 */
	int[] lookup;

	/**
	 * lowest value to which the expanded samples are mapped
	 */
	int inputStart = 0;

	/**
	 * is used to map input pixels to output value. Input pixel values below this cutoff are mapped through the lookup table.
	 * Pixel values >= cutoff remain unchanged.
	 */
	int cutoff = 220;

	/**
	 * 
	 * @param lookup sample values from which the lookup table is built
	 * @param blend how much of the transformed value is used. 0 - image remains unchanged. 1 - transformed value is used.
	 * @param inputStart lowest value to which the expanded samples are mapped
	 * @param cutoff input values below it are transformed
	 */
	public NonLinearHistogramTransform(int[] lookup, float blend, int inputStart, int cutoff) {

		this.inputStart = inputStart;
		this.cutoff = cutoff;

		int[] inv = invertMapping(lookup);

		int[] cs = cumulativeSqrt(lookup);
		int[] inv2 = expandSamples(inv, inputStart, cutoff);

		int[] lu = remapByIndex(cs, inv2);

		for (int i = 0; i < lu.length; i++) {
			int d = lu[i] - i;
			lu[i] = Math.round(i + d * blend);
		}

		this.lookup = lu;
	}

	public void compute(float[] dest, float... orig) {
		int x = (int) orig[0];
		if (x < cutoff) {
			dest[0] = lookup[x];
		} else {
			dest[0] = x;
		}
	}

	public Range[] getInputDomain() {
		return Range.toRange(domain);
	}

	public int getNumInputs() {
		return 1;
	}

	public int getNumOutputs() {
		return 1;
	}

	public Range[] getOutputRange() {
		return Range.toRange(range);
	}

	int[] invertMapping(int[] samples) {

		int[] cumSqrt = cumulativeSqrt(samples);
		int[] inverted = new int[cumSqrt[cumSqrt.length - 1] + 1];

		for (int i = 0; i < samples.length; i++) {
			int index = cumSqrt[i];
			inverted[index] = samples[i];
		}
		return inverted;
	}

	int[] cumulativeSqrt(int[] samples) {
		int[] cumulative = new int[samples.length];
		int sum = 0;

		for (int i = 0; i < samples.length; i++) {
			double sqrt = Math.sqrt(samples[i]);
			sum = (int) (sum + sqrt);
			cumulative[i] = sum;
		}
		int[] sq = new int[samples.length];
		int x1 = cumulative[0];
		int x2 = sum;
		int y1 = x1;
		int y2 = sum;
		// sq[0] is left at 0
		for (int i = 1; i < samples.length; i++) {
			int c = cumulative[i];
			float y = interpolate(c, x1, x2, y1, y2);
			sq[i] = Math.round(y);
		}
		return sq;
	}

	float interpolate(float x, float x1, float x2, float y1, float y2) {
		float s = (y2 - y1) / (x2 - x1);
		return y1 + (x - x1) * s;
	}

	int[] expandSamples(int[] samples, int inputStart, int cutoff) {
		int count = 0;
		for (int v : samples) {
			if (v != 0) {
				count++;
			}
		}
		int[] expanded = new int[samples.length + 10];
		// entries without a positive sample repeat the previous value
		int v = 0;
		for (int i = 0; i < expanded.length; i++) {
			if (i < samples.length && samples[i] > 0) {
				v = Math.round(interpolate(i, 0, samples.length, inputStart, cutoff));
			}
			expanded[i] = v;
		}
		return expanded;
	}

	static int[] remapByIndex(int[] indexes, int[] values) {
		int[] remapped = new int[indexes.length];
		for (int i = 0; i < remapped.length; i++) {
			remapped[i] = values[indexes[i]];
		}
		return remapped;
	}
}
