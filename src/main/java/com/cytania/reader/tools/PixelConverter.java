/*
 * Fills an ArrayImageConsumer's barray or iarray from delivered pixel blocks, allocating the array
 * on first use. The store methods copy raw values. The transform methods map values through the
 * given ColorModel to default ARGB, and the convert methods reduce them to grey bytes with toGray.
 * Both transform and convert replace the consumer's colorModel afterwards. The byte transform and
 * convert methods take no x, so their rows start at column 0.
 */
package com.cytania.reader.tools;

import java.awt.image.ColorModel;

/**
 * Stores the pixels an ArrayImageConsumer receives: as they come (store), as ARGB ints
 * (transform) or as grey bytes (convert). Byte rows of the transforms start at column 0.
 */
class PixelConverter {

	/**
	 * Copies byte pixels into the consumer's scanlines; samples of 1, 2, 4 or 6 bits are packed
	 * high bits first as getScanline() counts them.
	 */
	static void storeBytePixels(ArrayImageConsumer c, byte[] pixels, int offset, int scansize,
			int x, int y, int w, int h) {
		int stride = c.getScanline();
		// Sized as stride times height, so packed rows take stride bytes each rather than width.
		if (c.barray == null) {
			c.barray = new byte[stride * c.height];
		}
		int bits = c.colorModel.getPixelSize();
		// Depths 1, 2, 4 and 6 are packed; any other depth, including 3, 5 and 7, stores one byte
		// per pixel.
		boolean packed = bits == 1 || bits < 8 && bits % 2 == 0;
		int mask = (1 << bits) - 1;
		for (int j = 0; j < h; j++) {
			int src = offset + j * scansize;
			int dst = (y + j) * stride;
			for (int i = 0; i < w; i++) {
				if (!packed) {
					c.barray[dst + x + i] = pixels[src + i];
					continue;
				}
				int bit = (x + i) * bits;
				// The sample sits in a 16-bit window over bytes index and index+1. For example,
				// with 6 bits at column 1, bit is 6 and shift is 16-6-6 = 4, so the sample fills
				// the low 2 bits of the first byte and the top 4 bits of the next.
				int shift = 16 - bits - (bit & 7);
				int index = dst + (bit >> 3);
				int v = (pixels[src + i] & mask) << shift;
				// Clears only this sample's bits before OR-ing, so neighbouring pixels already
				// stored in the byte survive.
				c.barray[index] = (byte) (c.barray[index] & ~(mask << shift >> 8) | v >> 8);
				// With shift 8 or more the sample lies wholly in the first byte, and the next byte
				// is left untouched.
				if (shift < 8) {
					c.barray[index + 1] = (byte) (c.barray[index + 1] & ~(mask << shift) | v);
				}
			}
		}
	}

	static void transformBytePixels(ArrayImageConsumer c, byte[] pixels, int offset, int scansize,
			int y, int w, int h, ColorModel model) {
		int[] rgb = intArray(c);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				// Masking with 0xff reads the byte as an unsigned index for the ColorModel.
				rgb[(y + j) * c.width + i] = model.getRGB(pixels[offset + j * scansize + i] & 0xff);
			}
		}
		c.colorModel = ColorModel.getRGBdefault();
	}

	static void convertBytePixels(ArrayImageConsumer c, byte[] pixels, int offset, int scansize,
			int y, int w, int h, ColorModel model) {
		byte[] grey = byteArray(c);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int p = pixels[offset + j * scansize + i] & 0xff;
				grey[(y + j) * c.width + i] = c.toGray(model.getRed(p), model.getGreen(p), model.getBlue(p));
			}
		}
		c.colorModel = ImageUtils.grayColorModel;
	}

	static void storeIntPixels(ArrayImageConsumer c, int[] pixels, int offset, int scansize,
			int x, int y, int w, int h) {
		int[] a = intArray(c);
		for (int j = 0; j < h; j++) {
			// Copies w ints per row unchanged, with no colour model applied.
			System.arraycopy(pixels, offset + j * scansize, a, (y + j) * c.width + x, w);
		}
	}

	static void transformIntPixels(ArrayImageConsumer c, int[] pixels, int offset, int scansize,
			int x, int y, int w, int h, ColorModel model) {
		int[] rgb = intArray(c);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				rgb[(y + j) * c.width + x + i] = model.getRGB(pixels[offset + j * scansize + i]);
			}
		}
		c.colorModel = ColorModel.getRGBdefault();
	}

	static void convertIntPixels(ArrayImageConsumer c, int[] pixels, int offset, int scansize,
			int x, int y, int w, int h, ColorModel model) {
		byte[] grey = byteArray(c);
		for (int j = 0; j < h; j++) {
			for (int i = 0; i < w; i++) {
				int p = pixels[offset + j * scansize + i];
				grey[(y + j) * c.width + x + i] = c.toGray(model.getRed(p), model.getGreen(p), model.getBlue(p));
			}
		}
		c.colorModel = ImageUtils.grayColorModel;
	}

	private static int[] intArray(ArrayImageConsumer c) {
		if (c.iarray == null) {
			// Allocated once with c.length; later calls reuse and overwrite the same array.
			c.iarray = new int[c.length];
		}
		return c.iarray;
	}

	private static byte[] byteArray(ArrayImageConsumer c) {
		if (c.barray == null) {
			c.barray = new byte[c.length];
		}
		return c.barray;
	}
}
