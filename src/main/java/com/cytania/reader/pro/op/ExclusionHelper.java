package com.cytania.reader.pro.op;

/**
 * Like difference, with lower contrast.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class ExclusionHelper extends BlendOp.Helper {

	ExclusionHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.exclusion(color2, color1);
	}
}
