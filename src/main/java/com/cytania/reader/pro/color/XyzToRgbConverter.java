/*
 * Passes three XYZ values to the reference color's xyz2rgb, which writes RGB into result.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToRgbConverter extends ColorSpaceConverter2 {

    public XyzToRgbConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float from1, float from2, float from3, float[] result) {
        rgbColor.xyz2rgb(from1, from2, from3, result);
    }
}
