package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Fills an oval.
 */
class FillOvalOperation extends GraphicsOperation {
	final int x;
	final int y;
	final int width;
	final int height;

	FillOvalOperation(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.fillOval(this.x, this.y, width, height);
	}
}
