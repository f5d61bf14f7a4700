/*
 * Holds x and y shear multipliers; draw adds a shear by them to the current Graphics2D transform.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Shears the transform.
 */
class ShearOperation extends GraphicsOperation {
	final double shx;
	final double shy;

	ShearOperation(double shx, double shy) {
		this.shx = shx;
		this.shy = shy;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.shear(shx, shy);
	}
}
