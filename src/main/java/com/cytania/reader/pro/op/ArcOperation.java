/*
 * Records one arc call with fixed bounds and angles, replayed as a stroked outline or a filled pie
 * shape on each tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;

import java.awt.Graphics2D;

/**
 * Draws the outline of an arc, or fills it.
 */
class ArcOperation extends GraphicsOperation {
	final IRectangle bounds;
	final int startAngle;
	final int arcAngle;
	final boolean fill;

	ArcOperation(IRectangle bounds, int startAngle, int arcAngle, boolean fill) {
		this.bounds = bounds;
		this.startAngle = startAngle;
		this.arcAngle = arcAngle;
		this.fill = fill;
	}

	/**
	 * The tile offset is ignored because tile graphics are already translated to image
	 * coordinates.
	 */
	@Override
	void draw(Graphics2D g, int x, int y) {
		// Angles are in degrees, counter-clockwise from three o'clock, as Graphics2D takes them.
		if (fill) {
			g.fillArc(bounds.x, bounds.y, bounds.width, bounds.height, startAngle, arcAngle);
		} else {
			g.drawArc(bounds.x, bounds.y, bounds.width, bounds.height, startAngle, arcAngle);
		}
	}
}
