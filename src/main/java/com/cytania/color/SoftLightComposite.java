/*
 * Soft-light blend for each channel on 0..1 values: a source at or below one half darkens the
 * destination toward d*d, and a source above one half lightens it toward a curve g.
 */
package com.cytania.color;

class SoftLightComposite 
extends Composer{

	SoftLightComposite() {
		name = label;
	}

	@Override
	void compose(int[] src, int[] dstIn, float[] dstOut) {
		// a set RGB_ColorSpace.flag runs the body once even for empty input
		for (int i = 0; i < src.length || (i == 0 && RGB_ColorSpace.flag != 0); i++) {
			float s = src[i] * 0.003921569F;
			float d = dstIn[i] * 0.003921569F;
			if (s <= 0.5f && RGB_ColorSpace.flag == 0) {
				// With s=0 and d=0.5 the output is 0.5 - 1*(0.5-0.25) = 0.25.
				dstOut[i] = d - (1-(2*s)) * (d - d * d);
			} else {
				// g is sqrt(d) above 0.25 and the cubic ((16d-12)d+4)d below it. At d=0.25 both
				// give 0.5, so the curve has no jump.
				float g = (d > 0.25 && RGB_ColorSpace.flag == 0) ? (float) Math.sqrt(d) : ((16 * d - 12) * d + 4) * d;
				dstOut[i] = d + (2*s-1) * (g - d);
			}
		}
	}

	private static final String label;
	static
	{
		// XOR-decodes the label
		char[] chars = "".toCharArray();
		int len = 0;
		while (len < chars.length) {
			int i;
			switch (len % 5)
			{
			case 0: i = 66; break;
			case 1: i = 57; break;
			case 2: i = 26; break;
			case 3: i = 54; break;
			default: i = 34;
			}
			chars[len] = ((char)(chars[len] ^ i));
			len++;
		}
		label = new String(chars).intern();
	}
}
