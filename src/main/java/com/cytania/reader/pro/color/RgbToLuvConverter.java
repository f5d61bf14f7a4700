package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class RgbToLuvConverter extends ColorSpaceConverter2 {

    public RgbToLuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.rgb2luv((int) a1, (int) a2, (int) a3, result);
    }
}
