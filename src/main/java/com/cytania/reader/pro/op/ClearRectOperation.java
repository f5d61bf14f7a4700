package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Fills a rectangle with the background colour.
 */
class ClearRectOperation extends RectOperation {
	ClearRectOperation(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.clearRect(this.x, this.y, width, height);
	}
}
