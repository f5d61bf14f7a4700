/*
 * Maps a four-channel input pixel to three output channels: each color channel is the channel
 * maximum minus the sum of the black input and the matching color input, clamped to the range zero
 * to that maximum. The owner is stored but not read here.
 */
package com.cytania.reader.pro.color;

class ClampOffsetPixelProcessorB extends PixelProcessor {
    final ChromaTransform owner;

    ClampOffsetPixelProcessorB(ChromaTransform owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] input, int[] output) {
        int c = input[0];
        int m = input[1];
        int y = input[2];
        int k = input[3];

        // The inputs are taken as c, m, y, k. With maxGreen 255, m=30 and k=20 give 205, and m=180
        // with k=90 gives -15, which is clamped to 0. The fourth input channel is read but never
        // written back.
        int inverseRed = (maxRed - (k + c));
        int inverseGreen = (maxGreen - (k + m));
        int inverseBlue = (maxBlue - (k + y));
        int red = inverseRed > maxRed ? maxRed : inverseRed < 0 ? 0 : inverseRed;
        int green = inverseGreen > maxGreen ? maxGreen : inverseGreen < 0 ? 0 : inverseGreen;
        int blue = inverseBlue > maxBlue ? maxBlue : inverseBlue < 0 ? 0 : inverseBlue;

        output[0] = red;
        output[1] = green;
        output[2] = blue;
    }
}
