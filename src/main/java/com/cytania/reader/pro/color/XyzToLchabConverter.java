package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToLchabConverter extends ColorSpaceConverter2 {

    public XyzToLchabConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.xyz2lab(a1, a2, a3, result);
        rgbColor.lab2lchab(result[0], result[1], result[2], result);
    }
}
