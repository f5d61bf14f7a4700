/*
 * Holds a shape; draw makes it the Graphics2D clip, replacing the current clip instead of
 * intersecting with it.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Sets the clip.
 */
class SetClipOperation extends GraphicsOperation {
	final Shape shape;

	SetClipOperation(Shape shape) {
		this.shape = shape;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setClip(shape);
	}
}
