package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Draws an image at a position, on an optional background colour. The forms with a size or with
 * source corners scale or crop the image first.
 */
class ImageOperation extends GraphicsOperation {
	final Image image;
	final int x;
	final int y;
	final Color background;

	ImageOperation(Image image, int x, int y) {
		this(image, x, y, (Color) null);
	}

	ImageOperation(Image image, int x, int y, Color background) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.background = background;
	}

	ImageOperation(Image image, int x, int y, int width, int height) {
		this(image, x, y, width, height, null);
	}

	ImageOperation(Image image, int x, int y, int width, int height, Color background) {
		this(scaleImage(image, width, height), x, y, background);
	}

	ImageOperation(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2) {
		this(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}

	ImageOperation(Image image, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color background) {
		this(cropAndScaleImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2), Math.min(dx1, dx2),
				Math.min(dy1, dy2), background);
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawImage(image, this.x, this.y, background, null);
	}
}
