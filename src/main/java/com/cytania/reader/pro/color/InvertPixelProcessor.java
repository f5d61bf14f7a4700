/*
 * Inverts the first three channels: each is masked to its channel maximum and subtracted from it.
 */
package com.cytania.reader.pro.color;

class InvertPixelProcessor extends PixelProcessor {
    final InvertColorProcessor owner;

    InvertPixelProcessor(InvertColorProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        int c1 = input[0];
        int c2 = input[1];
        int c3 = input[2];
        // If channelMax0 is 255, an input of 55 masks to 55 and becomes 200.
        c1 = channelMax0 - (c1 & channelMax0);
        c2 = channelMax1 - (c2 & channelMax1);
        c3 = channelMax2 - (c3 & channelMax2);
        output[0] = c1;
        output[1] = c2;
        output[2] = c3;
    }
}
