package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class LchabToRgbConverter extends ColorSpaceConverter2 {
    public LchabToRgbConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float l, float a, float b, float[] tmp) {
        rgbColor.lchab2rgb(l, a, b, tmp);
    }
}
