/*
 * Holds a colour; draw switches the Graphics2D to XOR painting with that colour as the one it
 * alternates with.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Sets the XOR mode.
 */
class XorModeOperation extends GraphicsOperation {
	final Color color;

	XorModeOperation(Color color) {
		this.color = color;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setXORMode(color);
	}
}
