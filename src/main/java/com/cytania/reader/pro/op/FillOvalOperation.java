/*
 * Records a filled oval inscribed in the stored rectangle, replayed in image coordinates on each
 * tile.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Fills an oval.
 */
class FillOvalOperation extends RectOperation {
	FillOvalOperation(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.fillOval(this.x, this.y, width, height);
	}
}
