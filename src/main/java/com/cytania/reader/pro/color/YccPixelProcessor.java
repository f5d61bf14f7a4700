/*
 * Converts masked RGB to Y, Cb and Cr with the owner's lookup tables: Y is the sum of per-channel
 * entries, and each chroma is a table difference offset by 128.
 */
package com.cytania.reader.pro.color;

class YccPixelProcessor extends PixelProcessor {
    final RgbToYccProcessor owner;

    YccPixelProcessor(RgbToYccProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        int c1 = input[0] & channelMax0;
        int c2 = input[1] & channelMax1;
        int c3 = input[2] & channelMax2;

        int y, cb, cr;
        // Y is then used as an index into cbTable and crTable, so those tables must have room for
        // it.
        y = (int) (owner.yRed[c1] + owner.yGreen[c2] + owner.yBlue[c3]);
        cb = (int) (owner.cbTable[c1] - owner.cbTable[y]) + 128;
        cr = (int) (owner.crTable[c3] - owner.crTable[y]) + 128;

        // The order is Y, then Cr, then Cb.
        output[0] = y;
        output[1] = cr;
        output[2] = cb;
    }
}
