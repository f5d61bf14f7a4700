/*
 * Encodes an AWT Image as 8-bit PNG. writeRows pulls the pixels through the image's producer into
 * an ArrayImageConsumer. It then sets the ihdr to color type 6 or 2, depending on whether the
 * consumer's color model has alpha, fills in the row and pixel byte counts, and passes the array
 * to send.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.tools.ArrayImageConsumer;

import java.awt.Image;
import java.awt.image.ImageProducer;
import java.io.IOException;

class ImageRowWriter extends RowWriter {

	Image image;
	ArrayImageConsumer consumer;

	public ImageRowWriter(Image image, PngEncoder encoder) {
		super(encoder);
		this.image = image;
		consumer = new ArrayImageConsumer(0);
	}

	@Override
	void writeRows() throws IOException {

		// Must run first, because width and height are set only in fetchPixels, from the consumer.
		Object pixels = fetchPixels();
		if (consumer.getColorModel().hasAlpha()) {
			encoder.ihdr = new IHDRchunk(width, height, 8, 6, 0);
		} else {
			encoder.ihdr = new IHDRchunk(width, height, 8, 2, 0);
		}
		encoder.bytesPerRow = (encoder.ihdr.width * encoder.ihdr.bitDepth * PngFile.getSPP(encoder.ihdr.colorType) + 7) / 8;
		encoder.bytesPerPixel = (encoder.ihdr.bitDepth * PngFile.getSPP(encoder.ihdr.colorType) + 7) / 8;
		send(pixels);
	}

	/**
	 * After production, the consumer's array and size become this writer's pixels, width and
	 * height.
	 */
	private Object fetchPixels() {
		ImageProducer p = image.getSource();
		p.startProduction(consumer);
		Object arr = consumer.getArray();
		height = consumer.getHeight();
		width = consumer.getWidth();
		return arr;
	}
}
