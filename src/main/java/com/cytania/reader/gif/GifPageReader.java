/*
 * Adapts one GIF page to the ImageReader framework: the page's image info goes to the base class,
 * each clip rectangle gets its own page decoder, and closing releases the page's source stream.
 */
package com.cytania.reader.gif;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class GifPageReader extends ImageReader {
	public final GifPage page;

	public GifPageReader(GifPage page) {
		super(page.imageInfo);
		this.page = page;
	}

	public int getEndian() {
		return 19789;
	}

	protected ImageDecoder createDecoder(IRectangle clip) throws IOException {
		return new GifPageDecoder(this, clip.x, clip.y, clip.width, clip.height);
	}

	public void close() {
		IOutils.closeStream(page.sourceStream);
	}
}
