package com.cytania.reader.pro.op;

/**
 * Backdrop darkened by the source.
 * color1 is the source (blend) sample, color2 the backdrop (base) sample, both 0..1.
 */
class ColorBurnHelper extends BlendOp.Helper {

	ColorBurnHelper(BlendOp op) {
	}

	@Override
	protected float processColors(float color1, float color2) {
		return BlendOp.colorBurn(color2, color1);
	}
}
