package com.cytania.color;

/**
 * A blend mode that treats each channel by itself.
 */
abstract class SeparableComposer extends Composer {

	@Override
	void compose(int[] src, int[] dstIn, float[] dstOut) {
		for (int i = 0; i < src.length; i++) {
			dstOut[i] = blend(dstIn[i] / 255f, src[i] / 255f);
		}
	}

	/**
	 * @param b the backdrop, 0..1
	 * @param s the source, 0..1
	 */
	abstract float blend(float b, float s);

	static float screen(float b, float s) {
		return b + s - b * s;
	}
}
