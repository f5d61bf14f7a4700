/*
 * Records a return to paint mode, undoing any XOR mode set earlier on the tile's graphics.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;

/**
 * Sets the paint mode.
 */
class PaintModeOperation extends GraphicsOperation {
	PaintModeOperation() {
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setPaintMode();
	}
}
