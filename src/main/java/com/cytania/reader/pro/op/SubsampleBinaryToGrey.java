/*
 * Builds a smaller greyscale image from a binary source. Each output pixel averages a box of
 * source samples, scales the mean to 0..255 and inverts it. The constructor rejects any source
 * that is not binary and fixes the source-to-target ratios that createTile uses to map each output
 * pixel to its box.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * downsample input image to greyscale image and invert color
 */
public class SubsampleBinaryToGrey extends SingleSourceImageOp {
    /**
     * Source pixels per output pixel across; a 1000-wide source and a 400-wide target give 2.5.
     */
    float horizontalRatio;
    float verticalRatio;
    final int sourceWidth;
    final int sourceHeight;
    private static final String ERROR_MESSAGE;

    static {
        // decodes the message used when the source image is not binary
        char[] charArray = "".toCharArray();
        for (int k = 0; k < charArray.length; k++) {
            int key;
            switch (k % 5) {
                case 0: {
                    key = 25;
                    break;
                }
                case 1: {
                    key = 69;
                    break;
                }
                case 2: {
                    key = 56;
                    break;
                }
                case 3: {
                    key = 127;
                    break;
                }
                default: {
                    key = 6;
                }
            }
            charArray[k] = (char) (charArray[k] ^ key);
        }
        ERROR_MESSAGE = new String(charArray).intern();
    }

    public SubsampleBinaryToGrey(TiledImage src, IDimension target) {
        // The output gets a greyscale colour model and the source bounds scaled to the target
        // size.
        super(src, ColorInfo.getGreyscale(), ResampleOp.scaleBounds(src.getImageBounds(), target));
        if (src.getColorInfo().colorSpace != ColorConstants.CS.BINARY) {
            throw new IllegalArgumentException(SubsampleBinaryToGrey.ERROR_MESSAGE);
        }
        sourceWidth = src.getImageBounds().width;
        sourceHeight = src.getImageBounds().height;

        ImageBounds ib = src.getImageBounds();
        // Float division keeps fractional ratios; integer division would turn 2.5 into 2.
        horizontalRatio = (float) ib.width / target.width;
        verticalRatio = (float) ib.height / target.height;
    }

    @Override
    public TileInfo createTile(TileInfo[] data, int tx, int ty) {
        TileInfo newTile = createEmptyTile(tx, ty);
        TileInfo sourceTile = data[0];

        int[] sample = new int[1];

        int sy1, sy2;
        int sx1, sx2;
        int sx, sy;
        int value;
        float norm;

        for (int y = 0; y < newTile.height; y++) {
            // A box starts at the floor of the scaled coordinate and ends at the scaled end
            // rounded to nearest, so neighbouring boxes can share a pixel. At ratio 2.5, x=0
            // covers 0..2 and x=1 covers 2..4.
            sy1 = (int) (y * verticalRatio);
            sy2 = (int) ((y + 1) * verticalRatio + .5);
            for (int x = 0; x < newTile.width; x++) {
                sx1 = (int) (x * horizontalRatio);
                sx2 = (int) ((x + 1) * horizontalRatio + .5);

                // norm turns the box sum into a 0..255 level; for a 3×3 box it is 255/9.
                norm = 255f / ((sx2 - sx1) * (sy2 - sy1));
                value = 0;
                // Source reads stop at the source tile's edge.
                for (sy = sy1; sy < sy2 && sy < sourceTile.height; sy++) {
                    for (sx = sx1; sx < sx2 && sx < sourceTile.width; sx++) {
                        sourceTile.getPixel(sx, sy, sample);
                        value += sample[0];
                    }
                }
                // If every sample in a 3×3 box reads 1, the sum of 9 scales to 255 and the output
                // is 0.
                sample[0] = 255 - (int) (value * norm);
                newTile.setPixel(x, y, sample);
            }
        }
        return newTile;
    }
}
