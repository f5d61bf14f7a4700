/*
 * Decoder that forwards tile size, row length, scanline, color info, region extraction and cleanup
 * to an inner ImageDecoder that the subclass creates. The inner decoder is built in the
 * constructor, and every forwarding method depends on it.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;

import java.io.IOException;

public abstract class ProxyDecoder extends ImageDecoder {

	ImageDecoder decoder;

	public ProxyDecoder(ImageReader reader, int imageIndex, int x, int y, int w, int h) throws IOException {
		super(reader, x, y, w, h);
		// createDecoder runs after the superclass constructor but before subclass field
		// initializers, so an override cannot use subclass instance fields.
		decoder = createDecoder();
	}

	protected abstract ImageDecoder createDecoder() throws IOException;

	@Override
	public int getTileWidth() {
		return decoder.getTileWidth();
	}

	@Override
	public int getTileHeight() {
		return decoder.getTileHeight();

	}

	@Override
	public void clean() {
		decoder.clean();
	}

	@Override
	protected int getRowLength(int width) {
		return decoder.getRowLength(width);

	}

	@Override
	public int getScanline() {
		// Reads the inner decoder's scanline field directly instead of calling its getScanline.
		return decoder.scanline;
	}

	@Override
	public ColorInfo getColorInfo() {
		return decoder.getColorInfo();
	}

	@Override
	protected byte[] extractRoi(byte[] row) throws IOException {
		return decoder.extractRoi(row);
	}

}
