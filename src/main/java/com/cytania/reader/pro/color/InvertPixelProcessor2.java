/*
 * Inverts an RGB pixel per channel. Each value is clamped to zero to the channel maximum,
 * subtracted from that maximum, then clamped again. The owner is stored but not read.
 */
package com.cytania.reader.pro.color;

class InvertPixelProcessor2 extends PixelProcessor {
    final ColorSpaceConverter owner;

    InvertPixelProcessor2(ColorSpaceConverter owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] input, int[] output) {
        int red = this.input[0];//R
        int green = this.input[1];//G
        int blue = this.input[2];//B
        // Clamping first keeps the subtraction within range: with maxRed 255, an input of 300
        // becomes 255 and then 0.
        red = red > maxRed ? maxRed : red < 0 ? 0 : red;
        green = green > maxGreen ? maxGreen : green < 0 ? 0 : green;
        blue = blue > maxBlue ? maxBlue : blue < 0 ? 0 : blue;

        // Example: red 55 with maxRed 255 gives 200. Zero becomes the maximum and the maximum
        // becomes zero.
        red = maxRed - red;
        green = maxGreen - green;
        blue = maxBlue - blue;

        // After the first clamp the difference already lies in range, so this second clamp leaves
        // the values as they are.
        red = red > maxRed ? maxRed : red < 0 ? 0 : red;
        green = green > maxGreen ? maxGreen : green < 0 ? 0 : green;
        blue = blue > maxBlue ? maxBlue : blue < 0 ? 0 : blue;
        this.output[0] = red;
        this.output[1] = green;
        this.output[2] = blue;

    }
}
