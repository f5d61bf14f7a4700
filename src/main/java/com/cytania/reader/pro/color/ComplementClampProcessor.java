/*
 * Writes three output channels, each being its channel maximum minus the input value, with the
 * value clamped to 0 through that maximum before and after the subtraction.
 */
package com.cytania.reader.pro.color;

class ComplementClampProcessor extends PixelProcessor {

    ComplementClampProcessor() {
    }

    @Override
    protected void processPixel(int[] input, int[] output) {
        int r = inputPixel[0];
        int g = inputPixel[1];
        int b = inputPixel[2];
        r = r > max0 ? max0 : r < 0 ? 0 : r;
        g = g > max1 ? max1 : g < 0 ? 0 : g;
        b = b > max2 ? max2 : b < 0 ? 0 : b;
        // With max0 = 255, r = 300 clamps to 255 and yields 0, while r = 40 yields 215.
        r = max0 - r;
        g = max1 - g;
        b = max2 - b;
        r = r > max0 ? max0 : r < 0 ? 0 : r;
        g = g > max1 ? max1 : g < 0 ? 0 : g;
        b = b > max2 ? max2 : b < 0 ? 0 : b;
        outputPixel[0] = r;
        outputPixel[1] = g;
        outputPixel[2] = b;
    }
}
