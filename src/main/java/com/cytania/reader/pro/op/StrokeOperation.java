/*
 * Holds a Stroke; draw sets it as the stroke that later outline drawing on the Graphics2D uses.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Sets the stroke.
 */
class StrokeOperation extends GraphicsOperation {
	final Stroke stroke;

	StrokeOperation(Stroke stroke) {
		this.stroke = stroke;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setStroke(stroke);
	}
}
