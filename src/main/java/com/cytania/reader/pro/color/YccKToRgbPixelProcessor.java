/*
 * Converts an inverted Y, Cb, Cr plus K pixel to RGB through the owner's lookup tables, keeping K
 * in its inverted form.
 */
package com.cytania.reader.pro.color;

class YccKToRgbPixelProcessor extends PixelProcessor {
	final YccToRgbProcessor owner;

	YccKToRgbPixelProcessor(YccToRgbProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		// Every input is inverted against the first channel's max before lookup. Cr is read from
		// index 2 and Cb from index 1.
		int y = maxValue0 - i[0];
		int cr = maxValue0 - i[2];
		int cb = maxValue0 - i[1];
		int kk = maxValue0 - i[3];

		int r = (int) (y + owner.crToRed[cr]);
		int g = (int) (y - owner.cbToGreen[cb] - owner.crToGreen[cr]);
		int b = (int) (y + owner.cbToBlue[cb]);

		// The results are clamped to the channel range, inverted back, and clamped again. For
		// example, with a max of 255, an r of 300 clamps to 255 and then becomes 0.
		r = r > maxValue0 ? maxValue0 : r < 0 ? 0 : r;
		g = g > this.maxValue1 ? this.maxValue1 : g < 0 ? 0 : g;
		b = b > maxValue2 ? maxValue2 : b < 0 ? 0 : b;

		r = maxValue0 - r;
		g = this.maxValue1 - g;
		b = maxValue2 - b;

		r = r > maxValue0 ? maxValue0 : r < 0 ? 0 : r;
		g = g > this.maxValue1 ? this.maxValue1 : g < 0 ? 0 : g;
		b = b > maxValue2 ? maxValue2 : b < 0 ? 0 : b;

		j[0] = r;
		j[1] = g;
		j[2] = b;
		// K is written as max minus input, so it stays inverted.
		j[3] = kk;
	}
}
