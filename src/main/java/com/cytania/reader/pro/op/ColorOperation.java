/*
 * Records a colour that later replayed fill and draw operations on the same tile pick up.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Sets the colour.
 */
class ColorOperation extends GraphicsOperation {
	final Color color;

	ColorOperation(Color color) {
		this.color = color;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setColor(color);
	}
}
