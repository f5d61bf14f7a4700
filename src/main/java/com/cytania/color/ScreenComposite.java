/*
 * Screen blend for each channel: both 0..255 inputs are scaled to 0..1 and the output is s + d -
 * s*d, which never darkens. For example, 128 and 128 give about 0.75.
 */
package com.cytania.color;

class ScreenComposite 
extends Composer{

	ScreenComposite() {
		name = label;
	}

	@Override
	void compose(int[] src, int[] dstIn, float[] dstOut) {
		// a set RGB_ColorSpace.flag runs the body once even for empty input
		for (int i = 0; i < src.length || (i == 0 && RGB_ColorSpace.flag != 0); i++) {
			// 0.003921569 is 1/255.
			float s = src[i] * 0.003921569F;
			float d = dstIn[i] * 0.003921569F;
			dstOut[i] = s + d - s * d;
		}
	}

	private static final String label;
	static
	{
		// XOR-decodes the label
		char[] chars = "".toCharArray();
		int m = 0;
		while (m < chars.length) {
			int i;
			switch (m % 5)
			{
			case 0: 
				i = 83; break;
			case 1: 
				i = 95; break;
			case 2: 
				i = 118; break;
			case 3: 
				i = 100; break;
			default: 
				i = 29;
			}
			chars[m] = ((char)(chars[m] ^ i));
			m++;
		}
		label = new String(chars).intern();
	}
}
