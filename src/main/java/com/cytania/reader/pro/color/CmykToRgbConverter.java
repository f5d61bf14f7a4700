/*
 * Declares a CMYK to RGB conversion, reporting those two spaces and building a
 * MinChannelColorProcessor from the color info; the customizing map is never read.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class CmykToRgbConverter extends ColorConversion {
    CmykToRgbConverter() {
    }

    @Override
    ColorConstants.CS getSourceSpace() {
        return ColorConstants.CS.CMYK;
    }

    @Override
    ColorConstants.CS getTargetSpace() {
        return ColorConstants.CS.RGB;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> customizing) {
        return new MinChannelColorProcessor(colorInfo);
    }
}
