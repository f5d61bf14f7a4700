package com.cytania.reader.pdf;

import java.awt.geom.AffineTransform;

/**
 * Text matrices and text parameters of a content stream.
 */
class TextState {
	AffineTransform matrix = new AffineTransform();
	AffineTransform lineMatrix = new AffineTransform();
	/**
	 * Vertical move to the next line (the negated text leading).
	 */
	float leading;
	float horizontalScaling = 1;
	float fontSize = 1;
	int rise;
	int renderMode;

	TextState copy() {
		TextState s = new TextState();
		s.matrix = new AffineTransform(matrix);
		s.lineMatrix = new AffineTransform(lineMatrix);
		s.leading = leading;
		s.horizontalScaling = horizontalScaling;
		s.fontSize = fontSize;
		s.rise = rise;
		s.renderMode = renderMode;
		return s;
	}

	/**
	 * Start of a text object: both matrices become the identity.
	 */
	void reset() {
		matrix = new AffineTransform();
		lineMatrix = new AffineTransform();
	}

	/**
	 * Moves to the start of the next line, offset (tx, ty) from the start of the current one.
	 */
	void moveText(float tx, float ty) {
		lineMatrix.translate(tx, ty);
		matrix = new AffineTransform(lineMatrix);
	}

	void moveNextLine() {
		moveText(0, leading);
	}

	void setLeading(float leading) {
		this.leading = leading;
	}

	void setTextLineMatrix(float a, float b, float c, float d, float e, float f) {
		lineMatrix = new AffineTransform(a, b, c, d, e, f);
		matrix = new AffineTransform(lineMatrix);
	}

	/**
	 * @param scaling percent
	 */
	void setHorizontalScaling(float scaling) {
		horizontalScaling = scaling / 100;
	}

	void setTextRise(int rise) {
		this.rise = rise;
	}
}
