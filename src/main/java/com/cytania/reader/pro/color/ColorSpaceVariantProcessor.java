/*
 * Picks a converter into XYZ once, from the target mode number, and hands each tile to a
 * ConvertedPixelProcessor, which runs that converter on raw integer channel values for every
 * pixel. The reference RGB color falls back to E_RGBColor.S_RGB when none or null is given.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.E_RGBColor;
import com.cytania.color.RGBColor;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts integer channel values with the converter chosen by color mode.
 */
class ColorSpaceVariantProcessor extends ColorProcessor {
    RGBColor referenceColor;
    /**
     * Set only by the constructor and read for each pixel by ConvertedPixelProcessor.
     */
    ColorSpaceConverter2 converter;

    public ColorSpaceVariantProcessor(ColorInfo colorInfo, int targetColorMode) {
        this(colorInfo, E_RGBColor.S_RGB.getColor(), targetColorMode);
    }

    public ColorSpaceVariantProcessor(ColorInfo colorInfo, RGBColor rgbColor, int targetColorMode) {
        super(colorInfo);
        referenceColor = rgbColor != null ? rgbColor : E_RGBColor.S_RGB.getColor();

        // Mode 7 selects LuvToXyzConverter, 8 LabToXyzConverter, 10 LchabToXyzConverter and 11
        // LchuvToXyzConverter, all bound to referenceColor.
        switch (targetColorMode) {
            case 7:
                converter = new LuvToXyzConverter(referenceColor);
                break;
            case 8:
                converter = new LabToXyzConverter(referenceColor);
                break;
            case 10:
                converter = new LchabToXyzConverter(referenceColor);
                break;
            case 11:
                converter = new LchuvToXyzConverter(referenceColor);
                break;
            default:
                // Any other mode fails during construction with the mode in the message, so a
                // processor never reaches the pixel stage without a converter.
                throw new IllegalArgumentException(errorPrefix + targetColorMode);
        }
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo src, TileInfo dst) {
        return new ConvertedPixelProcessor(this);
    }

    private static final String errorPrefix = "".intern();
}
