package com.cytania.reader.pro.color;

import com.cytania.color.RGB_ColorSpace;
import com.cytania.reader.ColorInfo;

import java.util.HashMap;

/**
 * Source space: one of LAB, LUV, LCHab, LCHuv, XYZ
 * <p/>
 * Target space: RGB
 * <p/>
 * RGB color space: will be used as constructor parameter in ColorSpaceColorProcessor if no RGB color space is given then sRGB color space will be used
 */
class ToRgbConverter extends ColorConversion {
    ColorConstants.CS sourceSpace;

    public ToRgbConverter(ColorConstants.CS sourceSpace) {
        switch (sourceSpace) {
            case LAB:
            case LUV:
            case LCHab:
            case LCHuv:
            case XYZ:
                this.sourceSpace = sourceSpace;
                break;
            default:
                throw new IllegalArgumentException("");
        }
    }

    @Override
    ColorConstants.CS getSourceSpace() {
        return sourceSpace;
    }

    @Override
    ColorConstants.CS getTargetSpace() {
        return ColorConstants.CS.RGB;
    }

    @Override
    ColorProcessor createProcessor(ColorInfo colorInfo, HashMap<Object, ?> customizing) {
        RGB_ColorSpace rgbColorSpace = (RGB_ColorSpace) customizing.get(TileProcessorRegistry.RGB_COLOR);
        if (rgbColorSpace == null)
            rgbColorSpace = RGB_ColorSpace.createSRGB(8);
        return new ColorSpaceColorProcessor(colorInfo, rgbColorSpace, sourceSpace);
    }
}
