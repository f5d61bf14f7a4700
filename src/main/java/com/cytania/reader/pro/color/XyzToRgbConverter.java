package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToRgbConverter extends ColorSpaceConverter2 {

    public XyzToRgbConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.xyz2rgb(a1, a2, a3, result);
    }
}
