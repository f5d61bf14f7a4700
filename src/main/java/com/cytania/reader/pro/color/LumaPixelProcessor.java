/*
 * Reduces a pixel to one luma value in output channel 0, using the owner's reference color; the
 * owner's yccShift flag chooses between a Lab lightness path and an rgb2y path.
 */
package com.cytania.reader.pro.color;

class LumaPixelProcessor extends PixelProcessor {
    final YccColorProcessor owner;

    LumaPixelProcessor(YccColorProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processPixel(int[] source, int[] dest) {
        int c1 = input[0] & channelMax0;
        int c2 = input[1] & channelMax1;
        int c3 = input[2] & channelMax2;
        float l = computeLuma(c1, c2, c3, scratch);
        // The float luma is truncated, so 127.9 is stored as 127.
        output[0] = (int) l;
    }

    private float computeLuma(int r, int g, int b, float[] dest) {
        // Shift path: RGB goes to XYZ, then to Lab lightness in dest[0], which is capped at 255
        // before applyGamma.
        if (owner.yccShift) {
            owner.referenceColor.rgb2xyz(r, g, b, dest);
            owner.referenceColor.xyz2labL(dest[0], dest[1], dest[2], dest);
            return owner.referenceColor.applyGamma((int) Math.min(255, dest[0]));
        } else {
            // Plain path: rgb2y is scaled by channelMax1 and capped at 255; 0.5 with channelMax1 =
            // 255 gives 127.5, passed on as 127.
            float rgb2y = owner.referenceColor.rgb2y(r, g, b);
            return owner.referenceColor.applyGamma((int) Math.min(255, rgb2y * channelMax1));
        }
    }
}
