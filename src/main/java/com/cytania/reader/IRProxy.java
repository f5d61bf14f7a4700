/*
 * Wraps another ImageReader, reusing its imageInfo and forwarding getEndian, createDecoder and
 * close to it, so closing the proxy closes the wrapped reader.
 */
package com.cytania.reader;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageDecoder;

import java.io.IOException;

public class IRProxy extends ImageReader {
	ImageReader reader;

	public IRProxy(ImageReader reader) {
		super(reader.imageInfo);
		this.reader = reader;
	}

	@Override
	public int getEndian() {
		return reader.getEndian();
	}

	@Override
	public ImageDecoder createDecoder(IRectangle rect) throws IOException {
		return reader.createDecoder(rect);
	}

	@Override
	public void close() {
		reader.close();
	}
}
