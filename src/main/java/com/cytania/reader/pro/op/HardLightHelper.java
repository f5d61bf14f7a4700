package com.cytania.reader.pro.op;

/**
 * Multiply or screen, as the source decides.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class HardLightHelper extends BlendOp.Helper {

	HardLightHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.hardLight(color2, color1);
	}
}
