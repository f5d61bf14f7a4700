package com.cytania.reader.pro.op;

import java.awt.image.BufferedImage;

/**
 * Tiled image over a BufferedImage.
 */
public class FromBufferedImageOp extends FromRenderedImageOP {

	public FromBufferedImageOp(BufferedImage bi) {
		super(bi);
	}
}
