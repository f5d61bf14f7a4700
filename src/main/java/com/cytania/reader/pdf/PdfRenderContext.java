package com.cytania.reader.pdf;

import java.awt.Graphics2D;

/**
 * Gives the graphics states a Graphics2D without their own transforms and clips.
 */
interface PdfRenderContext {
	Graphics2D getCleanGraphics();
}
