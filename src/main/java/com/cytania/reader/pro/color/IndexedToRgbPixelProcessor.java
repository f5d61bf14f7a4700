/*
 * Turns the single index sample of each pixel into three RGB channels by unpacking the owner's
 * table entry.
 */
package com.cytania.reader.pro.color;

/**
 * Looks the index up in the colour table.
 */
class IndexedToRgbPixelProcessor extends PixelProcessor {
	final IndexedToRgbProcessor owner;

	IndexedToRgbPixelProcessor(IndexedToRgbProcessor owner) {
		this.owner = owner;
	}

	@Override
	protected void processPixel(int[] in, int[] out) {
		// The entry is packed with red in bits 16-23, green in bits 8-15 and blue in bits 0-7;
		// 0x336699 gives 0x33, 0x66 and 0x99.
		int rgb = owner.colorTable.getRGB(in[0]);
		out[0] = (rgb >> 16) & 255;
		out[1] = (rgb >> 8) & 255;
		out[2] = rgb & 255;
	}
}
