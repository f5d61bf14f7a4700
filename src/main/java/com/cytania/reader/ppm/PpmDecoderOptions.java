/*
 * Decoding options that treat the whole image as one strip, one tile wide.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;

class PpmDecoderOptions extends DecoderOptions {

    final PpmImageDecoder outer;

    public PpmDecoderOptions(PpmImageDecoder outer) {
        super(outer.reader);
        this.outer = outer;
        rowsPerStrip = outer.reader.imageInfo.height;
        tilesAcross = 1;
        // Set equal to the image height, the same value as rowsPerStrip.
        tilesDown = outer.reader.imageInfo.height;
    }
}
