/*
 * Keeps maxValue and a halfRange offset for the ThresholdPixelProcessor that each tile receives.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class OffsetColorProcessor extends ColorProcessor {

    int maxValue;
    int halfRange;

    public OffsetColorProcessor(ColorInfo outputInfo, int scale) {
        super(outputInfo);
        // Two raised to the first channel's bit depth, so 8 bits give 256.
        maxValue = 1 << outputInfo.getBitsPerSample(0);
        // The default offset is half of maxValue, 128 for 8 bits.
        this.halfRange = maxValue >> 1;
    }

    public OffsetColorProcessor(ColorInfo outputInfo, int scale, int offset) {
        super(outputInfo);
        maxValue = 1 << outputInfo.getBitsPerSample(0);
        // The caller's offset takes the place of the half-range default.
        this.halfRange = offset;
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new ThresholdPixelProcessor(this);
    }
}
