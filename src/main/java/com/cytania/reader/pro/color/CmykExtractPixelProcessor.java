/*
 * Turns three channels into four: each is inverted against its channel maximum, the shared minimum
 * becomes the fourth (black) channel, and that minimum is taken from the other three.
 */
package com.cytania.reader.pro.color;

class CmykExtractPixelProcessor extends PixelProcessor {
    final BlackGenerationColorProcessor owner;

    CmykExtractPixelProcessor(BlackGenerationColorProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        int c = input[0];
        int m = input[1];
        int y = input[2];

        c = channelMax0 - (c & channelMax0);
        m = channelMax1 - (m & channelMax1);
        y = channelMax2 - (y & channelMax2);

        // Example: inverted values 200, 150 and 100 give k = 100 and leave 100, 50 and 0.
        int k = BlackGenerationColorProcessor.minComponent(c, m, y);
        c = c - k;
        m = m - k;
        y = y - k;

        output[0] = c;
        output[1] = m;
        output[2] = y;
        output[3] = k;
    }
}
