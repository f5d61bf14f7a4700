package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class LchuvToXyzConverter extends ColorSpaceConverter2 {
    public LchuvToXyzConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float l, float u, float v, float[] tmp) {
        rgbColor.lchuv2xyz(l, u, v, tmp);
    }
}
