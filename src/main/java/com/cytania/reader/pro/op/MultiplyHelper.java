package com.cytania.reader.pro.op;

/**
 * Backdrop times source.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class MultiplyHelper extends BlendOp.Helper {

	MultiplyHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.multiply(color2, color1);
	}
}
