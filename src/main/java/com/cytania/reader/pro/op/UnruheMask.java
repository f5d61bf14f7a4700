/*
 * Computes each output sample as a Gaussian-weighted sum of how far each neighbor in a square
 * window differs from the window's center. The constructor normalizes the kernel and fills a
 * lookup table of weight times each value from 0 to 255. createTile walks every channel row by row
 * with a sliding window. The input tile is read with a margin of radius pixels on every side,
 * which ensureInsets requests.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.FloatMatrix;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class UnruheMask extends SingleSourceImageOp {
    int amount;
    int radius;
    FloatMatrix gaussianKernel;
    float[][] kernelWeights;
    float[][][] weightLookup;

    public UnruheMask(TiledImage source, int amount, int radius) {
        super(source);
        // The window reaches radius pixels from its center in every direction, so the same margin
        // is requested around the source tiles.
        ensureInsets(new Insets(radius, radius, radius, radius));
        this.amount = amount;
        this.radius = radius;
        gaussianKernel = MatrixFactory.createGaussianMatrix(radius);
        float sum = (float) gaussianKernel.sum();
        kernelWeights = gaussianKernel.get2dMatrix();
        // Dividing by the kernel sum makes the weights total 1. A window where every neighbor
        // differs from the center by d then yields exactly d.
        for (float[] kernelWeight : kernelWeights) {
            for (int j = 0; j < kernelWeight.length; j++) {
                kernelWeight[j] /= sum;
            }
        }

        // precomputed products of each normalized weight with every 8-bit value
        weightLookup = new float[gaussianKernel.height][gaussianKernel.width][256];
        for (int i = 0; i < gaussianKernel.height; i++) {
            for (int j = 0; j < gaussianKernel.width; j++) {
                for (int k = 0; k < 256; k++) {
                    weightLookup[i][j][k] = kernelWeights[i][j] * k;
                }
            }
        }
    }


    @Override
    public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
        TileInfo target = createEmptyTile(tx, ty);
        TileInfo tile = tiles[0];
        int th = imageBounds.tileHeight;
        int tw = imageBounds.tileWidth;
        // The window side is 2·radius+1, so radius 2 gives a 5×5 window of 25 weighted terms.
        int lj = radius + radius + 1;
        for (int c = 0; c < colorInfo.samplesPerPixel; c++) {
            ChannelInfo channel = tile.getChannel(c);
            ChannelInfo out = target.getChannel(c);
            SlidingView view = new SlidingView.HSView(channel, 0, 0, lj);
            for (int i = 0; i < th; i++) {
                view.reset(0, i);
                for (int j = 0; j < tw; j++) {
                    int targetValue = view.view[radius][radius];
                    double correctionCenterValue = 0;
                    int sum = 0;
                    int a;
                    for (int k = 0; k < lj; k++) {
                        for (int k2 = 0; k2 < lj; k2++) {
                            a = view.view[k][k2];
                            // The table index is the absolute difference between a neighbor and
                            // the center sample. That difference must lie within 0..255 to fit the
                            // lookup table.
                            correctionCenterValue += weightLookup[k][k2][Math.abs(0 - Math.abs(a - targetValue))];
                            sum += a;
                        }
                    }

                    out.setSample(correctionCenterValue, j, i);
                    view.move();
                }
            }
        }
        return target;
    }

}
