/*
 * Converts one masked RGB pixel to Y, Cb and Cr using the owner's precomputed tables, and writes
 * them in that order.
 */
package com.cytania.reader.pro.color;

class RgbToYccPixelProcessor extends PixelProcessor {
	final RgbToYccProcessor owner;

	RgbToYccPixelProcessor(RgbToYccProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] i, int[] j) {
		int r = i[0] & this.maxValue0;
		int g = i[1] & this.maxValue1;
		int b = i[2] & this.maxValue2;
		int tmp = (int) (owner.rTable[r] + owner.gTable[g] + owner.bTable[b]);
		// Chroma is the channel's table entry minus Y's entry, plus 128, so an equal pair lands
		// mid-range.
		int cr = (int) (owner.crTable[r] - owner.crTable[tmp]) + 128;
		int cb = (int) (owner.cbTable[b] - owner.cbTable[tmp]) + 128;

		j[0] = tmp;
		j[1] = cb;
		j[2] = cr;
	}

}
