/*
 * Divides each of the first three channels by its max into the range 0 to 1, runs the owner's
 * converter, then multiplies by the same maxima and truncates. For example, with a max of 255, an
 * input of 51 becomes 0.2.
 */
package com.cytania.reader.pro.color;

class ScaledColorSpacePixelProcessor extends PixelProcessor {

	private final ScaledColorSpaceColorProcessor owner;

	ScaledColorSpacePixelProcessor(ScaledColorSpaceColorProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		float r = (float) i[0] / maxValue0;
		float g = (float) i[1] / this.maxValue1;
		float b = (float) i[2] / maxValue2;
		owner.converter.convert(r, g, b, buffer);
		j[0] = (int) (buffer[0] * maxValue0);
		j[1] = (int) (buffer[1] * this.maxValue1);
		j[2] = (int) (buffer[2] * maxValue2);
	}

}
