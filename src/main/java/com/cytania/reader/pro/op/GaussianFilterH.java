/*
 * Applies a horizontal Gaussian-style blur to every channel of a tiled image. The constructor
 * builds normalized kernels, optionally zeroes one half of them according to precision, and
 * requests horizontal insets so each output pixel can see radius neighbours on both sides. When
 * all samples share a bit depth below 16, it also precomputes weight-times-value tables so
 * filtering becomes a sum of lookups. createTile then runs hFilter channel by channel, choosing
 * the table path or the plain multiply path.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class GaussianFilterH extends SingleSourceImageOp {
    final int radius;
    /**
     * kernels[n] has length n for n = 1..2*radius+1; slot 0 stays null and only the full-width
     * slot is used when filtering.
     */
    float[][] kernels;
    /**
     * fixedKernels[i][v] holds tap i's weight times sample value v; null when sample depths differ
     * or reach 16 bits.
     */
    float[][] fixedKernels;
    /**
     * Only the values 4 and 5 change the kernels; any other value, including the default 2, leaves
     * them as filled.
     */
    int precision;

    public GaussianFilterH(TiledImage parent, int radius) {
        this(parent, radius, 2);
    }

    public GaussianFilterH(TiledImage parent, int radius, int precision) {
        super(parent);
        this.precision = precision;
        this.radius = radius;
        // Extends source tiles by radius columns left and right so the window for edge pixels
        // stays inside the read area.
        addInsets(new Insets(0, radius, 0, radius));
        kernels = new float[(radius * 2) + 1 + 1][];
        for (int i = 1; i < kernels.length; i++) {
            float[] kernel = new float[i];
            MatrixFactory.fillGaussianRow(kernel, 0);
            kernels[i] = kernel;
        }
        // precision 4 clears the left half of each kernel
        if (precision == 4) {
            for (int i = 1; i < kernels.length; i++) {
                float[] floats = kernels[i];
                // Example: a length-5 kernel has middle 2; precision 4 zeroes indices 0 and 1,
                // precision 5 zeroes 3 and 4, and the centre weight survives both.
                int middle = floats.length / 2;
                for (int j = 0; j < middle; j++) {
                    floats[j] = 0;
                }
            }
        }
        // precision 5 clears the right half of each kernel
        if (precision == 5) {
            for (int i = 1; i < kernels.length; i++) {
                float[] floats = kernels[i];
                int middle = floats.length / 2;
                for (int j = middle+1; j < floats.length; j++) {
                    floats[j] = 0;
                }
            }
        }


        for (int i = 1; i < kernels.length; i++) {
            // Normalizing after the halves are cleared makes the remaining weights sum to 1 again,
            // keeping overall brightness.
            normalize(kernels[i]);
        }
        // precomputed weight * sample value tables for integer samples
        int bits = commonBitsPerSample();
        if (bits > 0 && bits < 16) {
            // One table per tap, each sized to the number of sample values, e.g. 8 bits gives 256
            // entries per tap.
            fixedKernels = new float[radius * 2 + 1][(1 << bits)];
            for (int i = 0; i < radius * 2 + 1; i++) {
                for (int j = 0; j < fixedKernels[i].length; j++) {
                    fixedKernels[i][j] = kernels[radius * 2 + 1][i] * j;
                }
            }
        }
    }

    /**
     * Returns -1 when any sample differs in depth from the first, which disables the lookup
     * tables.
     */
    private int commonBitsPerSample() {
        int bits = colorInfo.getBitsPerSample(0);
        for (int i = 1; i < colorInfo.samplesPerPixel; i++) {
            int b = colorInfo.getBitsPerSample(i);
            if (b != bits) {
                return -1;
            }
        }
        return bits;
    }

    private static float sumOf(float[] kernel) {
        float sum = 0;
        for (int i = 0; i < kernel.length; i++) {
            sum += kernel[i];
        }
        return sum;
    }

    private static void normalize(float[] kernel) {
        float sum = sumOf(kernel);
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tileX, int tileY) {
        // Only the first source tile is filtered.
        TileInfo source = sources[0];
        TileInfo result = createEmptyTile(tileX, tileY);
        hFilter(source, result);
        return result;
    }

    public void hFilter(TileInfo source, TileInfo result) {
        int channels = source.getChannelCount();
        for (int c = 0; c < channels; c++) {
            hFilter(source.getChannel(c), result.getChannel(c));
        }
    }

    public void hFilter(ChannelInfo source, ChannelInfo result) {
        // Window width in samples, e.g. radius 3 gives 7.
        int radius2 = radius + radius + 1;
        double[] tmp = new double[radius2];

        int height = source.height;
        int tileWidth = imageBounds.tileWidth;
        if (fixedKernels != null) {
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < tileWidth; x++) {
                    // tmp receives the radius2 source samples used for output column x.
                    source.getRow(x, y, radius2, tmp, 0);
                    double sum = 0;
                    for (int i = 0; i < radius2; i++) {
                        // The sample is truncated to an int and used as a table index, so it must
                        // be an integer value within 0..2^bits-1.
                        int k = (int) (tmp[i]);
                        sum += fixedKernels[i][k];
                    }
                    result.setSample((float) sum, x, y);
                }
            }
            return;
        }
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < tileWidth; x++) {
                source.getRow(x, y, radius2, tmp, 0);
                double sum = 0;
                // Only the full-width kernel is applied; the shorter kernels built in the
                // constructor are not read here.
                float[] kernel = kernels[radius2];
                for (int i = 0; i < radius2; i++) {
                    sum += tmp[i] * kernel[i];
                }
                result.setSample((float) sum, x, y);
            }
        }
    }

}
