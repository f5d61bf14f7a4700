package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToLchuvConverter extends ColorSpaceConverter2 {

    public XyzToLchuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float a1, float a2, float a3, float[] result) {
        rgbColor.xyz2luv(a1, a2, a3, result);
        rgbColor.luv2lchuv(result[0], result[1], result[2], result);
    }
}
