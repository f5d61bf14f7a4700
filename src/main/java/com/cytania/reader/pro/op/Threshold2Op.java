/*
 * Chooses each output pixel from one of two images by testing the first sample of a third image
 * against optional lower and upper bounds. Sources are registered as content, extract and test,
 * and createTile reads them back by that index. With both bounds set in order, pixels outside the
 * range take the extract value. With the bounds reversed, only pixels strictly between them do,
 * and with one bound only pixels beyond it do.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class Threshold2Op extends MultiSourceImageOp {

    /**
     * Either bound may be null, but createTile throws NullPointerException when both are.
     */
    Double lowerThreshold;
    Double upperThreshold;

    public Threshold2Op(TiledImage src1, TiledImage src2, TiledImage test, Double lower, Double upper) {
        super(src1);
        registerSource(src2);
        registerSource(test);
        lowerThreshold = lower;
        upperThreshold = upper;
    }

    @Override
    public TileInfo createTile(TileInfo[] infos, int tx, int ty) {

        TileInfo content = infos[0];
        TileInfo extract = infos[1];
        TileInfo original = infos[2];

        TileInfo newTile = createEmptyTile(tx, ty);
        // Both buffers are sized by this image's samples per pixel, but only test[0] is compared.
        int[] value = new int[colorInfo.samplesPerPixel];
        int[] test = new int[colorInfo.samplesPerPixel];

        if ((upperThreshold != null) && (lowerThreshold != null)) {
            double lower = lowerThreshold;
            // With lower 50 and upper 200, a test value of 30 or 210 takes extract and 100 takes
            // content. A value equal to a bound stays with content.
            if (lower <= upperThreshold) {
                // The loops cover the content tile's size, so the extract and test tiles must be
                // at least as large.
                for (int y = 0; y < content.height; y++) {
                    for (int x = 0; x < content.width; x++) {
                        original.getPixel(x, y, test);
                        if (test[0] > upperThreshold || test[0] < lower) {
                            extract.getPixel(x, y, value);
                            newTile.setPixel(x, y, value);

                        } else {
                            content.getPixel(x, y, value);
                            newTile.setPixel(x, y, value);
                        }
                    }
                }
            } else {
                // With reversed bounds, lower 200 and upper 50, only test values 51 to 199 take
                // extract.
                for (int y = 0; y < content.height; y++) {
                    for (int x = 0; x < content.width; x++) {
                        original.getPixel(x, y, test);
                        if (test[0] > upperThreshold && test[0] < lower) {
                            extract.getPixel(x, y, value);
                            newTile.setPixel(x, y, value);

                        } else {
                            content.getPixel(x, y, value);
                            newTile.setPixel(x, y, value);
                        }
                    }
                }
            }
        } else if (upperThreshold != null) {
            for (int y = 0; y < content.height; y++) {
                for (int x = 0; x < content.width; x++) {
                    original.getPixel(x, y, test);
                    if (test[0] >upperThreshold) {
                        extract.getPixel(x, y, value);
                        newTile.setPixel(x, y, value);
                    }  else {
                        content.getPixel(x, y, value);
                        newTile.setPixel(x, y, value);
                    }
                }
            }
        } else  if (lowerThreshold!=null) {
            for (int y = 0; y < content.height; y++) {
                for (int x = 0; x < content.width; x++) {
                    original.getPixel(x, y, test);
                    if (test[0] <lowerThreshold) {
                        extract.getPixel(x, y, value);
                        newTile.setPixel(x, y, value);
                    }  else {
                        content.getPixel(x, y, value);
                        newTile.setPixel(x, y, value);
                    }
                }
            }
        } else {
            throw new NullPointerException();
        }

        return newTile;
    }
}
