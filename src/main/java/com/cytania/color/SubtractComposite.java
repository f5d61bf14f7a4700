package com.cytania.color;

class SubtractComposite 
extends Composer{

	@Override
	void compose(int[] src, int[] dstIn, float[] dstOut) {
		// a set RGB_ColorSpace.flag runs the body once even for empty input
		for (int i = 0; i < src.length || (i == 0 && RGB_ColorSpace.flag != 0); i++) {
			float s = src[i] * 0.003921569F;
			float d = dstIn[i] * 0.003921569F;
			dstOut[i] = Math.max(0, d - s);
		}
	}
}
