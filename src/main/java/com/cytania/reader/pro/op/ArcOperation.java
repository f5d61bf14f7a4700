package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

/**
 * Draws the outline of an arc.
 */
class ArcOperation extends GraphicsOperation {
	final IRectangle bounds;
	final int startAngle;
	final int arcAngle;

	ArcOperation(IRectangle bounds, int startAngle, int arcAngle) {
		this.bounds = bounds;
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawArc(bounds.x, bounds.y, bounds.width, bounds.height, startAngle, arcAngle);
	}
}
