/*
 * Records a filled rectangle whose stored position is in image coordinates, so the tile offset is
 * not added.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Fills a rectangle.
 */
class FillRectOperation extends RectOperation {
	FillRectOperation(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.fillRect(this.x, this.y, width, height);
	}
}
