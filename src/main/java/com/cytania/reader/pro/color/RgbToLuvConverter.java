/*
 * Converts RGB to Luv into result with the reference color; inputs are truncated to int, so 12.7
 * becomes 12.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class RgbToLuvConverter extends ColorSpaceConverter2 {

    public RgbToLuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float from1, float from2, float from3, float[] result) {
        rgbColor.rgb2luv((int) from1, (int) from2, (int) from3, result);
    }
}
