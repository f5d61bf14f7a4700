package com.cytania.reader.pro.op;

/**
 * The source sample.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class NormalHelper extends BlendOp.Helper {

	NormalHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return color1;
	}
}
