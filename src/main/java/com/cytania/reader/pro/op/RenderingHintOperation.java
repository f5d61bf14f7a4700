/*
 * Records one rendering hint as a key and a value; draw sets that hint on the given Graphics2D and
 * does not use its x and y arguments.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Sets a rendering hint.
 */
class RenderingHintOperation extends GraphicsOperation {
	final RenderingHints.Key key;
	final Object value;

	RenderingHintOperation(RenderingHints.Key key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setRenderingHint(key, value);
	}
}
