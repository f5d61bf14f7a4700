/*
 * Holds an image and the transform that maps image space into user space; draw renders the image
 * with it, on top of the current Graphics2D transform.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

/**
 * Draws an image through a transform.
 */
class TransformedImageOperation extends GraphicsOperation {
	final Image image;
	final AffineTransform transform;

	TransformedImageOperation(Image image, AffineTransform transform) {
		this.image = image;
		this.transform = transform;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		// With a null ImageObserver, no observer is notified if the image is not yet fully loaded.
		g.drawImage(image, transform, null);
	}
}
