/*
 * Describes the decoder layout as a single strip whose row count equals the image height.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;

class StripOptions extends DecoderOptions {
	final PpmDecoder decoder;

	public StripOptions(PpmDecoder decoder) {
		super(decoder.reader);
		this.decoder = decoder;
		rowsPerStrip = decoder.reader.imageInfo.height;
		tilesAcross = 1;
		tilesDown = decoder.reader.imageInfo.height;
		// The strip array has length 1, matching the single blob that PpmDecoder returns for any
		// strip index. Its one element is left null here.
		strips = new ImageDecoder2.Strip[1];
	}
}
