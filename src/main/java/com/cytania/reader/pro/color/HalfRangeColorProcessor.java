/*
 * Computes halfRange from the output bit depth and gives each tile a HalfRangePixelProcessor,
 * which reads that value through this object.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class HalfRangeColorProcessor extends ColorProcessor {

    int halfRange;

    public HalfRangeColorProcessor(ColorInfo outputInfo) {
        super(outputInfo);
        // Half of two raised to the first channel's bit depth: 8 bits give 256 >> 1 = 128.
        this.halfRange = (1 << outputInfo.getBitsPerSample(0)) >> 1;
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new HalfRangePixelProcessor(this);
    }
}
