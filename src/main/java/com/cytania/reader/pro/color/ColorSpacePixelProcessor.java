package com.cytania.reader.pro.color;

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

        output[0] = (int) scratch[0];
        output[1] = (int) scratch[1];
        output[2] = (int) scratch[2];
    }
}
