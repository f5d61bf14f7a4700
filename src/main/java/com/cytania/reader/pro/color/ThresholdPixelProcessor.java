/*
 * Converts a source tile to a binary tile one row at a time. The first channel of each source
 * pixel goes through one ErrorDiffusionState, which is shared by all pixels and reset at the start
 * of each row. The residue it returns selects between two output values. All work happens in
 * processTile, and processPixel is left empty.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

class ThresholdPixelProcessor extends PixelProcessor {
    final OffsetColorProcessor owner;

    ThresholdPixelProcessor(OffsetColorProcessor owner) {
        this.owner = owner;
    }

    @Override
    protected void processTile(TileInfo src, TileInfo dest) {
        // Only a BINARY destination is accepted. Any other color space throws
        // IllegalArgumentException with that color space appended to the message.
        if (ColorConstants.CS.BINARY != dest.colorInfo.colorSpace) {
            throw new IllegalArgumentException(errorPrefix + dest.colorInfo.colorSpace);
        }

        // When ColorProcessor.enabled is false and the destination has whiteIsZero set, ground is
        // 1 and paper is 0. Every other combination leaves ground 0 and paper 1.
        boolean normal = ColorProcessor.enabled;
        int groundColor = 0, paperColor = 1;
        if (dest.colorInfo.whiteIsZero) {
            groundColor = 1;
            paperColor = 0;
            if (normal) {
                groundColor = 0;
                paperColor = 1;
            }
        }
        // Built from the source width and the owner's maxValue and halfRange. The loops below run
        // over the destination width and height, so the source must be at least that large.
        ErrorDiffusionState ed = new ErrorDiffusionState(src.width, owner.maxValue, owner.halfRange);
        int xSize = dest.width;
        int ySize = dest.height;
        // The buffers are sized from each tile's own channel count and reused for every pixel, so
        // no allocation happens inside the loops.
        int[] input = new int[src.getChannelCount()];
        int[] output = new int[dest.getChannelCount()];

        for (int y = 0; y < ySize; y++) {
            // Resetting at each row start means state from the end of one row is not passed to the
            // start of the next.
            ed.reset();
            for (int x = 0; x < xSize; x++) {
                src.getPixel(x, y, input);
                // Only the first source channel is used. The column index x is passed along so the
                // state can be addressed by position within the row.
                int residue = ed.diffuse(input[0], x);
                int color;
                // With enabled false and halfRange 127, a residue of 128 gives paperColor, while
                // 127 or less gives groundColor.
                if (residue > owner.halfRange) {
                    color = paperColor;
                    if (normal) {
                        color = groundColor;
                    }
                } else {
                    color = groundColor;
                }
                output[0] = color;
                dest.setPixel(x, y, output);
            }
        }
    }

    /**
     * Left empty because processTile above does not call it.
     */
    @Override
    protected void processPixel(int[] input, int[] output) {
    }

    private static final String errorPrefix;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (true) {
            if (index >= length) { errorPrefix = new String(chars).intern(); break; }
            int key;
            switch (index % 5) {
            case 0:
                key = 25;
                break;
            case 1:
                key = 55;
                break;
            case 2:
                key = 35;
                break;
            case 3:
                key = 2;
                break;
            default:
                key = 125;
            }
            chars[index] = (char) (chars[index] ^ key);
            if (++index >= length) {
                errorPrefix = new String(chars).intern();
                break;
            }
        }
    }
}
