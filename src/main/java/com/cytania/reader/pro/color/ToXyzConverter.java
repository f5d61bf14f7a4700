/*
 * Fixes its target at construction and builds, on each request, a ColorSpaceMapProcessor from the
 * color info, the optional RGB color space and that target; the source it reports is always XYZ.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * Converter: XYZ to one of LAB, LUV, LCHab, LCHuv
 */
class ToXyzConverter extends ColorConversion {
    ColorConstants.CS targetSpace;

    public ToXyzConverter(ColorConstants.CS targetSpace) {
        // Any other space, XYZ included, throws IllegalArgumentException; a null argument makes
        // the switch throw NullPointerException.
        switch (targetSpace) {
            case LAB:
            case LUV:
            case LCHab:
            case LCHuv:
                this.targetSpace = targetSpace;
                break;
            default:
                throw new IllegalArgumentException(errorPrefix + targetSpace);
        }
    }

    @Override
    ColorConstants.CS getSourceSpace() {
        return ColorConstants.CS.XYZ;
    }

    @Override
    ColorConstants.CS getTargetSpace() {
        return targetSpace;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> customizing) {
        // The RGB color space is passed as found, so it is null when the customizing map lacks it.
        RGB_ColorSpace rgbColorSpace = (RGB_ColorSpace) customizing.get(TileProcessorRegistry.RGB_COLOR);
        return new ColorSpaceMapProcessor(colorInfo, rgbColorSpace, targetSpace);
    }

    private static final String errorPrefix = "";
}
