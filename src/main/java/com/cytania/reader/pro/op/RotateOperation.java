/*
 * Stores an angle in radians and a pivot point; draw rotates the Graphics2D transform by that
 * angle about the stored pivot.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Rotates the transform around a point.
 */
class RotateOperation extends GraphicsOperation {
	final double theta;
	final double x;
	final double y;

	RotateOperation(double theta, double x, double y) {
		this.theta = theta;
		this.x = x;
		this.y = y;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		// The draw parameters x and y hide the fields of the same name, so the fields must be
		// reached through this.
		g.rotate(theta, this.x, this.y);
	}
}
