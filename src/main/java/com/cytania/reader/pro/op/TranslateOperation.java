/*
 * Holds integer offsets; draw moves the Graphics2D origin by them and does not use its x and y
 * arguments.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Translates the transform.
 */
class TranslateOperation extends GraphicsOperation {
	final int dx;
	final int dy;

	TranslateOperation(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.translate(dx, dy);
	}
}
