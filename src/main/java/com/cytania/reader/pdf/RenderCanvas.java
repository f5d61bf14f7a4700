package com.cytania.reader.pdf;

import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Something that renders into a GraphicsTarget on request (soft masks: see GraphicsTarget.drawInto).
 */
interface RenderCanvas {
	/**
	 * A new image of the given size to render into, clipped to clip.
	 */
	BufferedImage createImage(int width, int height, Shape clip);

	void render(GraphicsTarget target);
}
