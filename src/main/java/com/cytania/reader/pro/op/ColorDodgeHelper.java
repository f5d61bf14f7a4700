package com.cytania.reader.pro.op;

/**
 * Backdrop brightened by the source.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class ColorDodgeHelper extends BlendOp.Helper {

	ColorDodgeHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.colorDodge(color2, color1);
	}
}
