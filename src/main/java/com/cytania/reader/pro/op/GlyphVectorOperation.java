/*
 * Records a glyph vector drawn at a fractional baseline origin in image coordinates, ignoring the
 * tile offset.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.awt.font.GlyphVector;

/**
 * Draws a glyph vector.
 */
class GlyphVectorOperation extends GraphicsOperation {
	final GlyphVector glyphs;
	/**
	 * Kept as floats so sub-pixel text positions survive replay.
	 */
	final float x;
	final float y;

	GlyphVectorOperation(GlyphVector glyphs, float x, float y) {
		this.glyphs = glyphs;
		this.x = x;
		this.y = y;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		g.drawGlyphVector(glyphs, this.x, this.y);
	}
}
