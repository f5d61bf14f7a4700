package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Fills a round-cornered rectangle.
 */
class FillRoundRectOperation extends GraphicsOperation {
	final int x;
	final int y;
	final int width;
	final int height;
	final int arcWidth;
	final int arcHeight;

	FillRoundRectOperation(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.fillRoundRect(this.x, this.y, width, height, arcWidth, arcHeight);
	}
}
