/*
 * Converts XYZ to LCh(uv) in two steps: xyz2luv fills result, then luv2lchuv gets those values and
 * the same array as output.
 */
package com.cytania.reader.pro.color;

import com.cytania.color.RGBColor;

final class XyzToLchuvConverter extends ColorSpaceConverter2 {

    public XyzToLchuvConverter(RGBColor rgbColor) {
        super(rgbColor);
    }

    @Override
    void convert(float from1, float from2, float from3, float[] result) {
        rgbColor.xyz2luv(from1, from2, from3, result);
        rgbColor.luv2lchuv(result[0], result[1], result[2], result);
    }
}
