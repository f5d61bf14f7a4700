/*
 * Turns integer channels into L on 0..100 and two signed values, converts them with the owner's
 * converter, and scales each result back to its channel maximum after the clamp.
 */
package com.cytania.reader.pro.color;

/**
 * Lab or Luv color space tiles have percent channels
 */
class PercentLchPixelProcessor extends PixelProcessor {
    final ColorSpaceProcessor owner;

    PercentLchPixelProcessor(ColorSpaceProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        // For example, 128 over a channel maximum of 255 gives L of about 50.2.
        float l = (float) input[0] / channelMax0 * 100;
        float c1 = (float) input[1] / channelMax1;
        float c2 = (float) input[2] / channelMax2;
        c1 *= 255;
        c2 *= 255;
        // Values above 127 wrap to negatives, so these channels span about -128..127; 200 becomes
        // -55.
        if (c1 > 127) {
            c1 -= 255;
        }
        if (c2 > 127) {
            c2 -= 255;
        }

        owner.converter.convert(l, c1, c2, scratch);

        // clamp each converted channel to 0..1 before scaling
        float value = scratch[0] < 0 ? 0 : scratch[0] > 1 ? 1 : scratch[0];
        output[0] = (int) (value * channelMax0);
        value = scratch[1] < 0 ? 0 : scratch[1] > 1 ? 1 : scratch[1];
        output[1] = (int) (value * channelMax1);
        value = scratch[2] < 0 ? 0 : scratch[2] > 1 ? 1 : scratch[2];
        output[2] = (int) (value * channelMax2);
    }
}
