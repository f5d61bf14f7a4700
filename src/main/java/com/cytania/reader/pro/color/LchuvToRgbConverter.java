package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class LchuvToRgbConverter extends ColorSpaceConverter2 {
    public LchuvToRgbConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float l, float a, float b, float[] tmp) {
        rgbColor.lchuv2rgb(l, a, b, tmp);
    }
}
