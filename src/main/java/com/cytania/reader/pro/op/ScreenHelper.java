package com.cytania.reader.pro.op;

/**
 * Screen of backdrop and source.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class ScreenHelper extends BlendOp.Helper {

	ScreenHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.screen(color2, color1);
	}
}
