package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Draws the outline of a shape.
 */
class ShapeOperation extends GraphicsOperation {
	final Shape shape;

	ShapeOperation(Shape shape) {
		this.shape = shape;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.draw(shape);
	}
}
