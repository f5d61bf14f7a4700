package com.cytania.reader.pdf;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * A page rendered into an image of w x h pixels. Page point (x, y) * scale is pixel (0, 0); the rows
 * run up the page (PDF's y axis), so the image is upside down until it is drawn flipped.
 */
class BitmapPage extends ImageGraphicsTarget {

	BitmapPage(float x, float y, int w, int h, float scaleX, float scaleY, boolean alpha, Color background) {
		super(new BufferedImage(w, h, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB), x, y, background,
				AffineTransform.getScaleInstance(scaleX, scaleY));
	}
}
