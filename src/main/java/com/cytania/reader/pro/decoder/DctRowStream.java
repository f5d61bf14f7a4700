/*
 * Produces a DCT image's decoded pixels one row per decode call: each call decodes a one-row
 * rectangle and writes its byte arrays to out, with the row counter as the only state kept between
 * calls.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.jpeg.JpegDecoderUtils;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.uio.io.DecoderInputStream;

import java.io.IOException;

class DctRowStream extends DecoderInputStream {

	DCTImage image;
	JpegDecoderUtils decoderUtils = new JpegDecoderUtils();
	final int height;
	final int width;
	int row;

	public DctRowStream(DCTImage image) {
		// No underlying stream is given, since all bytes come from decoding the image.
		super(null);
		this.image = image;
		height = image.getImageHeight();
		width = image.getImageWidth();
	}

	@Override
	public void close() throws IOException {
	}

	@Override
	protected boolean decode() throws IOException {
		// Once every row has been written, the call writes nothing and returns true; a zero-height
		// image does this on the first call.
		if (row >= height) {
			return true;
		}
		// row++ advances the counter, so successive calls cover rows 0 to height-1 in order.
		IRectangle rect = new IRectangle(0, row++, width, 1);
		byte[][] data = decoderUtils.decodeIDCTs(image, image.decodeHelper, rect);

		for (byte[] element : data) {
			out.write(element);
		}

		return false;
	}

}
