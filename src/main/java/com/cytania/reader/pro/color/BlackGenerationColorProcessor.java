/*
 * Sets up black generation: each tile gets a CmykExtractPixelProcessor that uses minComponent to
 * pull a shared black level out of three inverted channels.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class BlackGenerationColorProcessor extends ColorProcessor {

    public BlackGenerationColorProcessor(ColorInfo outputInfo) {
        super(outputInfo);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new CmykExtractPixelProcessor(this);
    }

    /**
     * Smallest of the three values; for 200, 150 and 100 it returns 100.
     */
    static final int minComponent(int c, int m, int y) {
        return Math.min(c, Math.min(m, y));
    }
}
