/*
 * Keeps a map of hints; draw passes it to setRenderingHints, which replaces the current hints of
 * the graphics instead of adding to them.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.util.Map;

/**
 * Replaces the rendering hints.
 */
class RenderingHintsOperation extends GraphicsOperation {
	final Map<?, ?> hints;

	RenderingHintsOperation(Map<?, ?> hints) {
		this.hints = hints;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.setRenderingHints(hints);
	}
}
