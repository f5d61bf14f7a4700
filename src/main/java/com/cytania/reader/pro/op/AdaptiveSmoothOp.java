/*
 * Smooths each channel with a normalized Gaussian kernel while preserving edges: within the window
 * around a pixel, any neighbour that differs from the centre by threshold or more is counted as if
 * it held the centre value. The constructor widens the required insets by radius, builds the
 * kernel and a table of weight times sample for 8-bit values. createTile then walks each output
 * row with a sliding window over the source tile that the mask does not own.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.FloatMatrix;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class AdaptiveSmoothOp extends MultiSourceImageOp {
    int threshold;
    int radius;

    FloatMatrix kernel;

    float[][] kernelValues;
    /**
     * Indexed as [row][column][sample], so every sample that createTile reads must lie in 0..255.
     */
    float[][][] weightTable;

    /**
     * createTile skips any source tile whose owner is this mask.
     */
    UnruheMask mask;

    public AdaptiveSmoothOp(TiledImage source, int threshold, int radius) {
        super(source);
        ensureInsets(new Insets(radius, radius, radius, radius));
        mask = new UnruheMask(source, threshold, 2);
        this.threshold = threshold;
        this.radius = radius;
        kernel = MatrixFactory.createGaussianMatrix(radius);
        // Dividing by this sum makes the weights add up to 1, so a flat area of value v smooths to
        // v.
        float sum = (float) kernel.sum();

        kernelValues = kernel.get2dMatrix();

        // normalize gaussian kernel array
        for (float[] col : kernelValues) {
            for (int i = 0; i < col.length; i++) {
                col[i] /= sum;
            }
        }
        // precompute kernel weight times every 8-bit sample value
        weightTable = new float[kernel.height][kernel.width][256];
        for (int y = 0; y < kernel.height; y++) {
            for (int x = 0; x < kernel.width; x++) {
                for (int i = 0; i < 256; i++) {
                    weightTable[y][x][i] = kernelValues[y][x] * i;
                }
            }

        }

    }

    /**
     * Returns the first tile not owned by the mask, or null if every tile belongs to the mask, in
     * which case createTile fails on source.getChannel.
     */
    private TileInfo selectSourceTile(TileInfo[] sources) {
        for (int i = 0; i < sources.length; i++) {
            if (sources[i].getOwner() != mask) {
                return sources[i];
            }
        }
        return null;

    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
        TileInfo tile = createEmptyTile(tx, ty);

        TileInfo source = selectSourceTile(sources);
        int height = imageBounds.tileHeight;
        int width = imageBounds.tileWidth;
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
            ChannelInfo sc = source.getChannel(i);
            ChannelInfo dc = tile.getChannel(i);
            int T = threshold;
            int sizeX = radius + radius + 1;
            int sizeY = sizeX;
            // The window is 2*radius+1 samples square; reset places it at the start of the row,
            // move shifts it one column, and view[radius][radius] is the centre pixel.
            SlidingView view = new SlidingView.HSView(sc, 0, 0, sizeX);
            for (int y = 0; y < height; y++) {
                view.reset(0, y);
                for (int x = 0; x < width; x++) {
                    int θ = view.view[radius][radius];
                    double sum = 0;
                    for (int ky = 0, η = 1; ky < sizeY; ky++) {
                        for (int kx = 0; kx < sizeX; kx++) {
                            int sample = view.view[ky][kx];
                            // Example with threshold 10 and centre 100: a neighbour of 105 adds
                            // its own weighted value, while a neighbour of 200 adds the weighted
                            // 100, so the edge does not pull the result.
                            if (Math.abs(sample - θ) < T) {
                                sum += weightTable[ky][kx][sample];
                                η++;
                            } else {
                                sum += weightTable[ky][kx][θ];
                            }
                        }
                    }
                    // Because the weights sum to 1, the rounded result stays within the 0..255
                    // range of the inputs.
                    dc.setSample((int) Math.round(sum), x, y);
                    view.move();
                }
            }

        }
        return tile;
    }

}
