/*
 * Holds the settings LumaPixelProcessor reads for each pixel: a reference RGB color, which falls
 * back to E_RGBColor.S_RGB when null, and the yccShift flag that picks its luma path. The
 * one-argument constructor turns the shift on.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Extracts luma
 */
class YccColorProcessor extends ColorProcessor {
    final RGBColor referenceColor;
    /**
     * True sends luma through XYZ and Lab lightness; false uses rgb2y scaled by the channel
     * maximum.
     */
    final boolean yccShift;

    public YccColorProcessor(ColorInfo outputInfo) {
        this(outputInfo, true);
    }


    public YccColorProcessor(ColorInfo outputInfo, boolean yccShift) {
        this(outputInfo, E_RGBColor.S_RGB.getColor(), yccShift);
    }

    public YccColorProcessor(ColorInfo outputInfo, RGBColor rgbColor, boolean yccShift) {
        super(outputInfo);
        this.yccShift = yccShift;
        this.referenceColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new LumaPixelProcessor(this);
    }
}
