package com.cytania.reader.pro.op;

/**
 * Difference of backdrop and source.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class DifferenceHelper extends BlendOp.Helper {

	DifferenceHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.difference(color2, color1);
	}
}
