/*
 * Records a line between two fixed endpoints in image coordinates, replayed on each tile whatever
 * its offset.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Draws a line.
 */
class LineOperation extends GraphicsOperation {
	final int x1;
	final int y1;
	final int x2;
	final int y2;

	LineOperation(int x1, int y1, int x2, int y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawLine(x1, y1, x2, y2);
	}
}
