/*
 * Holds an affine transform; draw joins it onto the current Graphics2D transform instead of
 * replacing it, so earlier transforms still apply.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Concatenates a transform.
 */
class TransformOperation extends GraphicsOperation {
	final AffineTransform transform;

	TransformOperation(AffineTransform transform) {
		this.transform = transform;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.transform(transform);
	}
}
