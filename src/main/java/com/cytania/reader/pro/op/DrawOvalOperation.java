/*
 * Records the outline of the oval inscribed in the stored rectangle, drawn in image coordinates
 * whatever the tile's offset.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Draws the outline of an oval.
 */
class DrawOvalOperation extends RectOperation {
	DrawOvalOperation(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawOval(this.x, this.y, width, height);
	}
}
