package com.cytania.reader.pro.color;

/**
 * Copies the grey value into red, green and blue.
 */
class GreyToRgbPixelProcessor extends PixelProcessor {
	final GreyToRrbProcessor owner;

	GreyToRgbPixelProcessor(GreyToRrbProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		out[0] = in[0];
		out[1] = in[0];
		out[2] = in[0];
	}
}
