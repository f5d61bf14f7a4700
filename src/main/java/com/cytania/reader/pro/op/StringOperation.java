/*
 * Records text to draw at a fixed position, as a plain string or as an attributed iterator; each
 * constructor sets one of the two and leaves the other null.
 */
package com.cytania.reader.pro.op;

import java.awt.Graphics2D;
import java.text.AttributedCharacterIterator;

/**
 * Draws a string or the text of an attributed character iterator.
 */
class StringOperation extends GraphicsOperation {
	final String text;
	final AttributedCharacterIterator iterator;
	final int x;
	final int y;

	StringOperation(String text, int x, int y) {
		this.text = text;
		this.iterator = null;
		this.x = x;
		this.y = y;
	}

	StringOperation(AttributedCharacterIterator iterator, int x, int y) {
		this.text = null;
		this.iterator = iterator;
		this.x = x;
		this.y = y;
	}

	@Override
	void draw(Graphics2D g, int x, int y) {
		// A non-null text wins, and the iterator is used only when text is null.
		if (text != null) {
			g.drawString(text, this.x, this.y);
		} else {
			// Rewinds the iterator so that each replay starts at the first character, wherever an
			// earlier use left it.
			iterator.first();
			g.drawString(iterator, this.x, this.y);
		}
	}
}
