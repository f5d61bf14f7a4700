/*
 * Lets a BufferedImage be read through the SimpleImage interface that SurfaceXform's accumulating
 * warp samples from, passing size and pixel reads to the wrapped image.
 */
package com.cytania.xform;

import com.cytania.reader.pdf.SimpleImage;

import java.awt.image.BufferedImage;

/**
 * BufferedImage adapter which implements the com.cytania.reader.pdf.SimpleImage
 * interface.
 */
class BufferedImageAdapter implements SimpleImage {

	BufferedImage image;

	BufferedImageAdapter(BufferedImage image) {
		this.image = image;
	}

	public int getNumComponents() {
		// Always 3, whatever the wrapped image's type.
		return 3;
	}

	public int getHeight() {
		return image.getHeight();
	}

	public int getRGB(int x, int y) {
		// Coordinates outside the image read as 0 and never reach BufferedImage.getRGB.
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
			return 0;
		}
		return image.getRGB(x, y);
	}

	/**
	 * Returns the pixel at x,y coordinates
	 *
	 * @param x
	 * @param y
	 * @param args not used
	 * @return pixel's ARGB value
	 */
	public int getRGB(int x, int y, float[] args) {
		return image.getRGB(x, y);
	}

	public int getWidth() {
		return image.getWidth();
	}
}
