/*
 * Picks a converter into RGB once, from the mode number, and hands each tile to a
 * PercentLchPixelProcessor, which calls that converter for every pixel through this object. The
 * reference RGB color falls back to E_RGBColor.S_RGB when none or null is given.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts percent-scaled tile pixels with the converter chosen by color mode.
 */
class ColorSpaceProcessor extends ColorProcessor {
    RGBColor referenceColor;
    int colorMode;
    /**
     * Set only by the constructor and read for each pixel by PercentLchPixelProcessor, so it must
     * not be null once construction ends.
     */
    ColorSpaceConverter2 converter;

    public ColorSpaceProcessor(ColorInfo colorInfo, int colorMode) {
        this(colorInfo, E_RGBColor.S_RGB.getColor(), colorMode);
    }

    public ColorSpaceProcessor(ColorInfo colorInfo, RGBColor rgbColor, int colorMode) {
        super(colorInfo);

        this.colorMode = colorMode;
        referenceColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();
        // Mode 7 selects the Luv converter, 8 Lab, 10 LCh(ab) and 11 LCh(uv), each bound to
        // referenceColor.
        switch (colorMode) {
            case 7:
                converter = new LuvToRgbConverter(referenceColor);
                break;
            case 8:
                converter = new LabToRgbConverter(referenceColor);
                break;
            case 10:
                converter = new LchabToRgbConverter(referenceColor);
                break;
            case 11:
                converter = new LchuvToRgbConverter(referenceColor);
                break;
            default:
                // Any other mode fails here with the mode in the message, so no processor exists
                // with a null converter.
                throw new IllegalArgumentException(errorPrefix + colorMode);
        }
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new PercentLchPixelProcessor(this);
    }

    private static final String errorPrefix = "".intern();
}
