package com.cytania.icc;

/**
 * curveType: no entry is the identity, one entry a gamma exponent, more entries a table over 0..1
 * that is interpolated linearly.
 */
public class Curve extends Tag implements Tag.ICurve {

	float[] values;

	public Curve(TagTypeI type, float[] values) {
		super(type);
		this.values = values;
	}

	protected Curve(float[] values) {
		this(TagType.CURVE_TYPE, values);
	}

	protected void setValues(float[] values) {
		this.values = values;
	}

	public float get(float x) {
		int n = values.length;
		if (n == 0) {
			return x;
		}
		if (n == 1) {
			return (float) Math.pow(x, values[0]);
		}
		float p = Math.max(0, Math.min(1, x)) * (n - 1);
		int i = Math.min((int) p, n - 2);
		return values[i] + (p - i) * (values[i + 1] - values[i]);
	}

	/**
	 * Inverse of a rising curve: 1/gamma for a gamma curve, otherwise a table of 4096 entries.
	 */
	public Curve inverse() {
		int n = values.length;
		if (n < 2) {
			return new Curve(type, n == 0 ? values : new float[] { 1 / values[0] });
		}
		float[] table = new float[4096];
		for (int k = 0, i = 0; k < table.length; k++) {
			float y = k / (table.length - 1f);
			while (i < n - 2 && values[i + 1] < y) {
				i++;
			}
			float y0 = values[i], y1 = values[i + 1];
			float t = y1 > y0 ? Math.max(0, Math.min(1, (y - y0) / (y1 - y0))) : 0;
			table[k] = (i + t) / (n - 1);
		}
		return new Curve(type, table);
	}
}
