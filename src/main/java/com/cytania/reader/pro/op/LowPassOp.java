/*
 * Smooths each tile with a first-order recursive low-pass filter, first along each row from the
 * source, then down each column in place. Each output is the previous output plus alpha times the
 * difference from the input. The fCut/fSample constructor derives alpha as fCut/(fCut+fSample), so
 * 1 and 3 give 0.25, and it adds a one-pixel inset. The alpha constructor does not add an inset.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class LowPassOp extends SingleSourceImageOp {

    final double alpha;

    public LowPassOp(TiledImage image, double fCut, double fSample) {
        super(image);
        addInsets(new Insets(1, 1, 1, 1));
        alpha = fCut / (fCut + fSample);
    }

    public LowPassOp(TiledImage image, double alpha) {
        super(image);
        this.alpha = alpha;
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y) {
        TileInfo src = sources[0];

        TileInfo dst = createEmptyTile(x, y);

        int yres = src.height;
        int xres = src.width;
        int samplesPerPixel = colorInfo.samplesPerPixel;
        int[] pin = new int[samplesPerPixel];
        int[] pout = new int[samplesPerPixel];
        // horizontal pass: filter each row from the source into the destination
        for (int iy = 0; iy < yres; iy++) {
            src.getPixel(0, iy, pin);
            // The first column is copied unchanged and seeds the row's recursion.
            dst.setPixel(0, iy, pin);
            for (int ix = 1; ix < xres; ix++) {
                dst.getPixel(ix - 1, iy, pout);
                src.getPixel(ix, iy, pin);
                for (int k = 0; k < samplesPerPixel; k++) {
                    // The compound assignment truncates back to int. For example, with alpha 0.25,
                    // previous 100 and input 200, the result is 125, but input 101 leaves 100.
                    pout[k] += alpha * (pin[k] - pout[k]);
                }
                dst.setPixel(ix, iy, pout);
            }
        }

        // vertical pass: filter each column of the destination in place
        for (int ix = 0; ix < xres; ix++) {
            // Row 0 keeps its horizontal result, and each later row filters against the row above,
            // which is already updated.
            for (int iy = 1; iy < yres; iy++) {
                dst.getPixel(ix, iy - 1, pin);
                dst.getPixel(ix, iy, pout);
                for (int k = 0; k < samplesPerPixel; k++) {
                    pout[k] += alpha * (pin[k] - pout[k]);
                }
                dst.setPixel(ix, iy, pout);
            }
        }
        return dst;
    }
}
