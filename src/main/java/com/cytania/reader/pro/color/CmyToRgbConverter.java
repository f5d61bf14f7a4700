/*
 * Declares a CMY to RGB conversion, reporting those two spaces and building a SimpleColorProcessor
 * from the color info alone; the customizing map is never read.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

import java.util.HashMap;

class CmyToRgbConverter extends ColorConversion {
    CmyToRgbConverter() {
    }

    @Override
    ColorConstants.CS getSourceSpace() {
        return ColorConstants.CS.CMY;
    }

    @Override
    ColorConstants.CS getTargetSpace() {
        return ColorConstants.CS.RGB;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> customizing) {
        return new SimpleColorProcessor(colorInfo);
    }
}
