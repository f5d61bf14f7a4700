/*
 * Reports GREYSCALE as its source and builds an RgbToGreyColorProcessor in every case, picking the
 * constructor from what the customizing map holds.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * Converts grey color to RGB
 * <p/>
 * Target space: RGB
 */
class GreyscaleToRgbConverter extends ColorConversion {
    GreyscaleToRgbConverter() {
    }

    @Override
    ColorConstants.CS getSourceSpace() {
        return ColorConstants.CS.GREYSCALE;
    }

    @Override
    ColorConstants.CS getTargetSpace() {
        return ColorConstants.CS.RGB;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> customizing) {
        // Both entries are optional; a present value of another type makes its cast throw
        // ClassCastException.
        RGB_ColorSpace rgbColorSpace = (RGB_ColorSpace) customizing.get(TileProcessorRegistry.RGB_COLOR);
        Boolean b = (Boolean) customizing.get(TileProcessorRegistry.RGB_TO_GREY_LAB);
        if (rgbColorSpace != null) {
            // A missing RGB_TO_GREY_LAB flag counts as false.
            if (b != null) {
                return new RgbToGreyColorProcessor(colorInfo, rgbColorSpace, b.booleanValue());
            } else {
                return new RgbToGreyColorProcessor(colorInfo, rgbColorSpace, false);
            }
        }
        // Without an RGB color space the flag is ignored and the one-argument constructor is used.
        return new RgbToGreyColorProcessor(colorInfo);
    }
}
