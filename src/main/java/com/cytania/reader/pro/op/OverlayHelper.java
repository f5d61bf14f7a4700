package com.cytania.reader.pro.op;

/**
 * Hard light with backdrop and source swapped.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class OverlayHelper extends BlendOp.Helper {

	OverlayHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.hardLight(color1, color2);
	}
}
