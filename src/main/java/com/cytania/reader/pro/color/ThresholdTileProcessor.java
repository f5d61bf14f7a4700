/*
 * Thresholds a source tile into a BINARY target tile row by row, passing each pixel's first
 * channel through an ErrorDiffusionDitherer and comparing the result with the owner's half range.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class ThresholdTileProcessor extends PixelProcessor {
    final BinaryColorProcessor owner;

    ThresholdTileProcessor(BinaryColorProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processTile(TileInfo src, TileInfo target) {
        ColorConstants.CS cs = target.colorInfo.colorSpace;
        // Any target space other than BINARY throws before a pixel is written.
        if (cs != ColorConstants.CS.BINARY) {
            throw new IllegalArgumentException(errorPrefix + cs);
        }
        int min = 0;
        int max = 1;
        boolean whiteIsZero = target.colorInfo.whiteIsZero;
        // With white as zero the levels swap, so values above the half range write 0.
        if (whiteIsZero) {
            min = 1;
            max = 0;
        }
        // A new ditherer is built for each tile, sized to the source width.
        ErrorDiffusionDitherer ditherer = new ErrorDiffusionDitherer(src.width, owner.sampleRange, owner.halfRange);

        int width = target.width;
        int height = target.height;
        int[] in = new int[src.getChannelCount()];
        int[] out = new int[target.getChannelCount()];
        for (int y = 0; y < height; y++) {
            ditherer.reset();
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, in);
                int v1 = ditherer.diffuse(in[0], x);

                // With halfRange = 127, v1 = 128 writes max and v1 = 127 writes min.
                if (v1 > owner.halfRange) {
                    out[0] = max;
                } else {
                    out[0] = min;
                }
                target.setPixel(x, y, out);
            }
        }
    }

    private static final String errorPrefix = "";

    // Whole tiles are handled in processTile
    @Override
    protected void processPixel(int[] input, int[] output) {
    }
}
