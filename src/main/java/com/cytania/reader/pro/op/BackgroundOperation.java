/*
 * Records a background colour; on replay it only affects later clear operations on the same tile,
 * such as ClearRectOperation.
 */
package com.cytania.reader.pro.op;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Sets the background colour.
 */
class BackgroundOperation extends GraphicsOperation {
	final Color color;

	BackgroundOperation(Color color) {
		this.color = color;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setBackground(color);
	}
}
