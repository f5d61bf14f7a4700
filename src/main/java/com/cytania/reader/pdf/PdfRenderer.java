package com.cytania.reader.pdf;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Paints a pattern or shading; used by PatternPaintContext.
 */
interface PdfRenderer {
	/**
	 * Paints the area r (in the painter's space) into g.
	 */
	void paint(Graphics2D g, Rectangle r);
}
