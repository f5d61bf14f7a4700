/*
 * Converts each RGB pixel through XYZ space. The owner's source converts it to XYZ, the owner's
 * adaptation adjusts the XYZ values, and the owner's target converts back to RGB. The result is
 * clamped to zero to one and scaled to each channel maximum. init must run before processPixel,
 * because it allocates the float buffers.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class XyzRgbPixelProcessor extends PixelProcessor {
    final ChromaProcessor owner;

    XyzRgbPixelProcessor(ChromaProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void init(TileInfo src, TileInfo dest) {
        super.init(src, dest);
        // Both buffers are sized from the destination channel count. xyzBuffer must hold at least
        // three values, since indices 0 to 2 are read and written below.
        rgbBuffer = new float[dest.getChannelCount()];
        xyzBuffer = new float[dest.getChannelCount()];
    }

    private float[] rgbBuffer;
    private float[] xyzBuffer;

    @Override
    protected void processPixel(int[] input, int[] output) {
        // xyzBuffer is both input and output for the adaptation step, so the conversion overwrites
        // its own arguments in place.
        owner.source.rgb2xyz(this.input[0], this.input[1], this.input[2], xyzBuffer);
        owner.adaptation.convert(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], xyzBuffer);
        owner.target.xyz2rgb(xyzBuffer[0], xyzBuffer[1], xyzBuffer[2], rgbBuffer);
        // All channels in rgbBuffer are clamped, including any beyond the three that are copied
        // out below.
        for (int i = 0; i < rgbBuffer.length; i++) {
            if (rgbBuffer[i] < 0) {
                rgbBuffer[i] = 0;
            }
            if (rgbBuffer[i] > 1) {
                rgbBuffer[i] = 1;
            }
        }
        // The cast truncates: with maxRed 255, a value of 0.5 gives 127, and 1.0 gives exactly
        // 255.
        this.output[0] = (int) (rgbBuffer[0] * maxRed);
        this.output[1] = (int) (rgbBuffer[1] * maxGreen);
        this.output[2] = (int) (rgbBuffer[2] * maxBlue);
    }
}
