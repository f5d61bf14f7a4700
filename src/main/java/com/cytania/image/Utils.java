package com.cytania.image;

import java.awt.image.BufferedImage;

/**
 * Brings images to the form the exposure ops work on: 8-bit RGB without alpha.
 */
public class Utils {

	/**
	 * The source without alpha, as ImageOps.removeAlpha gives it.
	 */
	public static BufferedImage prepareSource(BufferedImage src) {
		return ImageOps.removeAlpha(src);
	}

	/**
	 * The image itself when it is TYPE_INT_RGB, otherwise a converted copy.
	 */
	public static BufferedImage prepareImage(BufferedImage src) {
		return src.getType() == BufferedImage.TYPE_INT_RGB ? src : convertImage(src);
	}

	/**
	 * A TYPE_INT_RGB copy; translucent pixels are drawn over black.
	 */
	public static BufferedImage convertImage(BufferedImage src) {
		BufferedImage dst = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
		dst.createGraphics().drawImage(src, 0, 0, null);
		return dst;
	}
}
