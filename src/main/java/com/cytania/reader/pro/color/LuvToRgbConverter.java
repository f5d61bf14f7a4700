package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class LuvToRgbConverter extends ColorSpaceConverter2 {
    public LuvToRgbConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float l, float u, float v, float[] tmp) {
        rgbColor.luv2rgb(l, u, v, tmp);
    }
}
