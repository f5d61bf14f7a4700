package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Draws the outline of a round-cornered rectangle.
 */
class DrawRoundRectOperation extends GraphicsOperation {
	final int x;
	final int y;
	final int width;
	final int height;
	final int arcWidth;
	final int arcHeight;

	DrawRoundRectOperation(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.arcWidth = arcWidth;
		this.arcHeight = arcHeight;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawRoundRect(this.x, this.y, width, height, arcWidth, arcHeight);
	}
}
