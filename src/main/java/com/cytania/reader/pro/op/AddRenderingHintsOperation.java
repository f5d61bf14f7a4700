/*
 * Records a map of rendering hints and merges it into each tile's graphics on replay, leaving
 * hints the map omits unchanged.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.util.Map;

/**
 * Adds rendering hints.
 */
class AddRenderingHintsOperation extends GraphicsOperation {
	final Map<?, ?> hints;

	AddRenderingHintsOperation(Map<?, ?> hints) {
		this.hints = hints;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.addRenderingHints(hints);
	}
}
