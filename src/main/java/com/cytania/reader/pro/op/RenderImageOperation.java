/*
 * Records a draw of either a rendered or a renderable image through a fixed transform. Exactly one
 * of the two image fields is set, depending on the constructor.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

/**
 * Draws a rendered or a renderable image through a transform.
 */
class RenderImageOperation extends GraphicsOperation {
	/**
	 * Null when the renderable constructor is used; draw tests this field to choose the call.
	 */
	final RenderedImage rendered;
	final RenderableImage renderable;
	final AffineTransform transform;

	RenderImageOperation(RenderableImage image, AffineTransform transform) {
		this.rendered = null;
		this.renderable = image;
		this.transform = transform;
	}

	RenderImageOperation(RenderedImage image, AffineTransform transform) {
		this.rendered = image;
		this.renderable = null;
		this.transform = transform;
	}

	/**
	 * The transform maps image space into image coordinates, because tile graphics are already
	 * translated.
	 */
	@Override
	void draw(Graphics2D g, int x, int y) {
		if (rendered != null) {
			g.drawRenderedImage(rendered, transform);
		} else {
			g.drawRenderableImage(renderable, transform);
		}
	}
}
