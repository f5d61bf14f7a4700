package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class RgbToLchuvConverter extends ColorSpaceConverter2 {

    public RgbToLchuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.rgb2luv((int) a1, (int) a2, (int) a3, result);
        rgbColor.luv2lchuv(result[0], result[1], result[2], result);
    }
}
