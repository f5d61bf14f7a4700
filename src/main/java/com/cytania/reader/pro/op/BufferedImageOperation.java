/*
 * Records an image drawn unscaled with its top-left corner at a fixed position in image
 * coordinates.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Draws an image at its position.
 */
class BufferedImageOperation extends GraphicsOperation {
	final BufferedImage image;
	final int x;
	final int y;

	BufferedImageOperation(BufferedImage image, int x, int y) {
		this.image = image;
		this.x = x;
		this.y = y;
	}

	/**
	 * The stored position is used instead of the tile's, since tile graphics already work in image
	 * coordinates.
	 */
	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawImage(image, this.x, this.y, null);
	}
}
