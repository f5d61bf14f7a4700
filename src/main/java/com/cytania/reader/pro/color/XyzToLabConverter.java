/*
 * Passes three XYZ values to the reference color's xyz2lab, which writes Lab into result.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToLabConverter extends ColorSpaceConverter2 {

    public XyzToLabConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float from1, float from2, float from3, float[] result) {
        rgbColor.xyz2lab(from1, from2, from3, result);
    }
}
