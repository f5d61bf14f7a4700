package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws the outline of a shape, or fills it.
 */
class ShapeOperation extends GraphicsOperation {
	final Shape shape;
	final boolean fill;

	ShapeOperation(Shape shape, boolean fill) {
		this.shape = shape;
		this.fill = fill;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		if (fill) {
			g.fill(shape);
		} else {
			g.draw(shape);
		}
	}
}
