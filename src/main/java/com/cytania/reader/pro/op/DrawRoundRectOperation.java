/*
 * Records a stroked round rectangle at a fixed position in image coordinates, replayed unchanged
 * on each tile.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Draws the outline of a round-cornered rectangle.
 */
class DrawRoundRectOperation extends RectOperation {
	/**
	 * Full horizontal and vertical diameters of the corner arcs, as Graphics2D takes them, not
	 * radii.
	 */
	final int arcWidth;
	final int arcHeight;

	DrawRoundRectOperation(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		super(x, y, width, height);
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawRoundRect(this.x, this.y, width, height, arcWidth, arcHeight);
	}
}
