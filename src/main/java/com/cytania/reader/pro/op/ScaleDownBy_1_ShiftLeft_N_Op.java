/*
 * Builds an image reduced by 2^shift in each dimension, where each target pixel is the integer
 * mean of the step-by-step source block it covers. The target origin, size and tile size are all
 * divided by the scale. createTile fills each target tile from sources[0] by averaging one block
 * per pixel, and the constructor also builds matrix from step and prints it.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IntMatrix;
import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Creates new image which is divided by 2^shift
 * So for source=640x320 and shift=2 size of target image would be 160x80
 */
public class ScaleDownBy_1_ShiftLeft_N_Op extends SingleSourceImageOp {

    /**
     * Block edge length in source pixels, 1 << shift; shift 2 gives 4.
     */
    int step;
    Matrix matrix;

    public ScaleDownBy_1_ShiftLeft_N_Op(TiledImage image, int shift) {
        super(image, createBounds(image, shift));
        // step is set only after super returns, so createBounds works out the same scale itself.
        step = 1 << shift;
        matrix = MatrixFactory.createCosineMatrixInt(step);
        ((IntMatrix) matrix).print();
    }

    private static ImageBounds createBounds(TiledImage image, int shift) {
        // Integer division truncates: width 641 at scale 4 gives 160, and the leftover column is
        // not covered.
        int scale = 1 << shift;
        ImageBounds sourceBounds = image.getImageBounds();
        ImageBounds targetBounds = new ImageBounds(
                sourceBounds.x / scale,
                sourceBounds.y / scale,
                sourceBounds.width / scale,
                sourceBounds.height / scale,
                sourceBounds.tileWidth / scale,
                sourceBounds.tileHeight / scale);
        return targetBounds;
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
        TileInfo empty = createEmptyTile(tx, ty);
        TileInfo src = sources[0];
        int[] avg = new int[this.colorInfo.samplesPerPixel];
        int[] pixel = new int[this.colorInfo.samplesPerPixel];
        for (int y = 0; y < empty.height; y++) {
            for (int x = 0; x < empty.width; x++) {
                // x and y are target pixel coordinates in the tile, and averageBlock scales them
                // into the source tile.
                averageBlock(src, x, y, pixel, avg);
                empty.setPixel(x, y, avg);
            }
        }
        return empty;
    }

    private void averageBlock(TileInfo src, int tx, int ty, int[] pixel, int[] avg) {
        int denom = step;
        int x0 = tx * denom;
        int y0 = ty * denom;
        // The block is clipped at the source tile's edge, and pixelCount is the clipped area: step
        // 4, width 10 and target x 2 give x0 8 and xMax 10, so with 4 full rows it averages 8
        // pixels.
        int xMax = Math.min(x0 + denom, src.width);
        int yMax = Math.min(y0 + denom, src.height);
        int pixelCount = (xMax - x0) * (yMax - y0);
        // A block that starts outside the source tile leaves avg unchanged, so that target pixel
        // takes the values left from the previous pixel.
        if ((x0 < src.width) && y0 < src.height) {
            for (int c = 0; c < pixel.length; c++) {
                avg[c] = 0;
            }

            for (int y = y0; y < yMax; y++) {
                for (int x = x0; x < xMax; x++) {
                    src.getPixel(x, y, pixel);
                    for (int c = 0; c < pixel.length; c++) {
                        avg[c] += pixel[c];
                    }
                }
            }
            for (int c = 0; c < pixel.length; c++) {
                // Divides by the true pixel count, so clipped edge blocks are averaged over their
                // own area rather than step squared.
                avg[c] /= pixelCount;
            }
        }

    }
}
