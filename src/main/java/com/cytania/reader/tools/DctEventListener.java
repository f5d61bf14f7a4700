package com.cytania.reader.tools;

/**
 * Collects the rows a DCTImage posts while it is decoded into planes of width * height bytes.
 */
class DctEventListener extends RegionBufferListener {
	DctEventListener(int width, byte[][] planes, int length) {
		super(width, planes, length);
	}
}
