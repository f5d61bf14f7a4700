/*
 * Maps one-bit samples to output values through a two-entry table that init builds from the parent
 * BilevelColorProcessor's color information. processPixel works only after init, and only for
 * input samples 0 or 1.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

/**
 * PixelProcessor for bilevel (1 color channel,1 bit per pixel) images
 */
class BilevelLookupPixelProcessor extends PixelProcessor {
    final BilevelColorProcessor processor;
    private int[] lookupTable;

    final static private String errorPrefix = "".intern();

    BilevelLookupPixelProcessor(BilevelColorProcessor processor) {
        this.processor = processor;
    }

    @Override
    protected void init(TileInfo inTile, TileInfo outTile) {
        super.init(inTile, outTile);
        lookupTable = buildLookup();
    }

    @Override
    protected void processPixel(int[] i, int[] j) {
        // With whiteIsZero set, input 0 gives -1 (all bits set) and input 1 gives 0; otherwise the
        // other way round.
        j[0] = lookupTable[i[0]];
    }

    private int[] buildLookup() {
        int[] lookup = null;
        ColorConstants.CS colorSpace = processor.colorInfo.colorSpace;
        switch (colorSpace) {
            case BINARY: {
                if (processor.colorInfo.whiteIsZero) {
                    lookup = new int[]{-1, 0};
                } else {
                    lookup = new int[]{0, -1};
                }
                break;
            }
            default: {
                // Any color space other than BINARY fails here, so init throws before a pixel is
                // processed.
                throw new IllegalArgumentException(errorPrefix + colorSpace);
            }
        }
        return lookup;
    }
}
