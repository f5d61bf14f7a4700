/*
 * Derives three outputs from four inputs: each is its channel maximum minus the sum of channel 3
 * and that channel.
 */
package com.cytania.reader.pro.color;

class OffsetClampProcessor extends PixelProcessor {
    OffsetClampProcessor() {
    }

    @Override
    protected void processPixel(int[] input, int outputPixel[]) {
        int r = input[0];
        int g = input[1];
        int b = input[2];
        int k = input[3];
        r = max0 - (k + r);
        g = max1 - (k + g);
        b = max2 - (k + b);
        // With max0 = 255 and k = 50, r = 100 gives 105, while r = 250 gives -45 and clamps to 0.
        r = r > max0 ? max0 : r < 0 ? 0 : r;
        g = g > max1 ? max1 : g < 0 ? 0 : g;
        b = b > max2 ? max2 : b < 0 ? 0 : b;
        outputPixel[0] = r;
        outputPixel[1] = g;
        outputPixel[2] = b;
    }
}
