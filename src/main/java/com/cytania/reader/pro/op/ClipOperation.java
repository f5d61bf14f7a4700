package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Intersects the clip with a shape.
 */
class ClipOperation extends GraphicsOperation {
	final Shape shape;

	ClipOperation(Shape shape) {
		this.shape = shape;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.clip(shape);
	}
}
