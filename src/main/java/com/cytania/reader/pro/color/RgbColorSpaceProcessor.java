/*
 * Picks an RGB-to-target converter once, from the mode number, and gives each tile a
 * ColorSpacePixelProcessor that reads it through this object. The reference RGB color falls back
 * to E_RGBColor.S_RGB when none or null is given.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts RGB pixels to the color space chosen by color mode, using the given RGB color space (RGBColor)
 */
class RgbColorSpaceProcessor extends ColorProcessor {
    RGBColor referenceColor;
    /**
     * Read for each pixel by ColorSpacePixelProcessor, which scales an RgbToXyzConverter's results
     * by the reference white and reads every other converter as L on 0..100 plus two signed values
     * over 255.
     */
    ColorSpaceConverter2 converter;

    public RgbColorSpaceProcessor(ColorInfo colorInfo, int colorMode) {
        this(colorInfo, E_RGBColor.S_RGB.getColor(), colorMode);
    }

    public RgbColorSpaceProcessor(ColorInfo colorInfo, RGBColor rgbColor, int colorMode) {
        super(colorInfo);
        this.referenceColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();
        // Mode 6 gives XYZ, 7 Luv, 8 Lab, 10 LCh(ab) and 11 LCh(uv), all bound to referenceColor.
        switch (colorMode) {
            case 6:
                converter = new RgbToXyzConverter(referenceColor);
                break;
            case 7:
                converter = new RgbToLuvConverter(referenceColor);
                break;
            case 8:
                converter = new RgbToLabConverter(referenceColor);
                break;
            case 10:
                converter = new RgbToLchabConverter(referenceColor);
                break;
            case 11:
                converter = new RgbToLchuvConverter(referenceColor);
                break;
            default:
                // Any other mode fails here with the mode in the message, so createPixelProcessor
                // never hands out a processor whose converter is null.
                throw new IllegalArgumentException(errorPrefix + colorMode);
        }
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new ColorSpacePixelProcessor(this);
    }

    private static final String errorPrefix = "".intern();
}
