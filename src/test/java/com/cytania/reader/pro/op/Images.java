/*
 * Builds small solid-colour or grey test images as BufferedImage or TiledImage, and reads one
 * pixel back as an array of samples.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.BufferedImage;

/**
 * Small test images made in code.
 */
class Images {

	static BufferedImage rgbImage(int w, int h, int rgb) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// One index walks every pixel: i % w is the column and i / w is the row.
		for (int i = 0; i < w * h; i++) {
			bi.setRGB(i % w, i / w, rgb);
		}
		return bi;
	}

	static TiledImage rgb(int w, int h, int rgb) {
		return TiledImage.fromBufferedImage(rgbImage(w, h, rgb));
	}

	/** Grey image with the given samples, row by row. */
	static TiledImage grey(int w, int h, int... samples) {
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
		// The raster has a single band, so samples must hold w * h values.
		bi.getRaster().setPixels(0, 0, w, h, samples);
		return TiledImage.fromBufferedImage(bi);
	}

	static int[] pixel(TiledImage img, int x, int y) {
		// The array size follows the image's samples per pixel, so RGB gives 3 values and ARGB
		// gives 4.
		int[] p = new int[img.getColorInfo().samplesPerPixel];
		img.getPixel(x, y, p);
		return p;
	}
}
