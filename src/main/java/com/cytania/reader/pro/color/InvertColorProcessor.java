/*
 * Holds no state of its own; each tile gets an InvertPixelProcessor that inverts three channels
 * against their maxima.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

class InvertColorProcessor extends ColorProcessor {

    public InvertColorProcessor(ColorInfo outputInfo) {
        super(outputInfo);
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new InvertPixelProcessor(this);
    }
}
