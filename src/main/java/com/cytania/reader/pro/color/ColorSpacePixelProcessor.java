package com.cytania.reader.pro.color;

import com.cytania.color.ReferenceWhite;

class ColorSpacePixelProcessor extends PixelProcessor {
    final RgbColorSpaceProcessor owner;

    ColorSpacePixelProcessor(RgbColorSpaceProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        int c1 = input[0] & channelMax0;
        int c2 = input[1] & channelMax1;
        int c3 = input[2] & channelMax2;

        owner.converter.convert(c1, c2, c3, scratch);

        if (owner.converter instanceof RgbToXyzConverter) {
            // XYZ relative to the space's white (Yn = 1), so the white fills each channel
            ReferenceWhite white = owner.converter.rgbColor.refWhite;
            output[0] = (int) Math.round(scratch[0] / white.Xn * channelMax0);
            output[1] = Math.round(scratch[1] * channelMax1);
            output[2] = (int) Math.round(scratch[2] / white.Zn * channelMax2);
        } else {
            // L 0..100 scaled to the channel maximum, the other two signed over 255,
            // as PercentLchPixelProcessor reads them
            output[0] = Math.round(scratch[0] / 100 * channelMax0);
            output[1] = Math.round((scratch[1] < 0 ? scratch[1] + 255 : scratch[1]) / 255 * channelMax1);
            output[2] = Math.round((scratch[2] < 0 ? scratch[2] + 255 : scratch[2]) / 255 * channelMax2);
        }
    }
}
