/*
 * Holds x and y scale factors; draw adds a scale by them to the current Graphics2D transform.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Scales the transform.
 */
class ScaleOperation extends GraphicsOperation {
	final double sx;
	final double sy;

	ScaleOperation(double sx, double sy) {
		this.sx = sx;
		this.sy = sy;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.scale(sx, sy);
	}
}
