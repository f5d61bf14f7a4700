package com.cytania.reader.pro.op;

/**
 * Darkens or lightens, as the source decides.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class SoftLightHelper extends BlendOp.Helper {

	SoftLightHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.softLight(color2, color1);
	}
}
