package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class LchabToXyzConverter extends ColorSpaceConverter2 {
    public LchabToXyzConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float l, float a, float b, float[] tmp) {
        rgbColor.lchab2xyz(l, a, b, tmp);
    }
}
