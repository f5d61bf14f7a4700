package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToLuvConverter extends ColorSpaceConverter2 {

    public XyzToLuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.xyz2luv(a1, a2, a3, result);
    }
}
