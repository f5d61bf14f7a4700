/*
 * Normalizes each channel by its maximum, runs the owner's colorConverter, and scales the results
 * back by the same maxima.
 */
package com.cytania.reader.pro.color;

class ScalePixelProcessor extends PixelProcessor {
    final ColorSpaceProcessor2 owner;

    ScalePixelProcessor(ColorSpaceProcessor2 owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {


        // Float division: 128 over a channel maximum of 255 gives about 0.502.
        float c1 = input[0];
        c1 /= channelMax0;
        float c2 = input[1];
        c2 /= channelMax1;
        float c3 = input[2];
        c3 /= channelMax2;

        owner.colorConverter.convert(c1, c2, c3, scratch);


        // The cast truncates, so 0.5 times 255 gives 127.
        output[0] = (int) (scratch[0] * channelMax0);
        output[1] = (int) (scratch[1] * channelMax1);
        output[2] = (int) (scratch[2] * channelMax2);
    }
}
