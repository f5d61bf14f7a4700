package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts CMYK images to RGB. The JPEG properties may be null or empty.
 */
class ChromaTransform extends ColorProcessor {

	public ChromaTransform(ColorInfo colorInfo, String jpegProps) {
		super(colorInfo);
	}

	@Override
	protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
		return new ClampOffsetPixelProcessor(this);
	}
}
