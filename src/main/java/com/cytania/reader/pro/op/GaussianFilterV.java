/*
 * Blurs an image vertically with a Gaussian, one output tile at a time. The constructor pads the
 * source by radius rows above and below. It builds normalized kernels and, when every channel has
 * the same bit depth below 16, a table of each kernel weight multiplied by each possible sample
 * value. createTile makes an empty tile and runs vFilter on each channel. Each output sample is
 * the weighted sum of the 2*radius+1 source samples that getColumn returns for its position.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class GaussianFilterV extends SingleSourceImageOp {
    final int radius;
    float[][] kernels;
    float[][] lookupTable;
    int passes;

    public GaussianFilterV(TiledImage src, int radius) {
        this(src, radius, 2);
    }

    public GaussianFilterV(TiledImage src, int radius, int passes) {
        super(src);

        this.passes = passes;
        this.radius = radius;
        // Each output row reads 2*radius+1 source rows, so the source tile needs radius extra rows
        // on each side; no columns are added because the filter never reads horizontally.
        addInsets(new Insets(radius, 0, radius, 0));

        int kernelSize = 2 * radius + 1;
        // kernels is indexed by length: kernels[i] has i taps and slot 0 stays null. For radius 2,
        // kernelSize is 5, there are six slots, and the filter reads only kernels[5].
        kernels = new float[kernelSize + 1][];
        for (int i = 1; i < kernelSize + 1; i++) {
            float[] k = new float[i];
            MatrixFactory.fillGaussianRow(k, 0);
            // Dividing by the sum makes the weights add up to 1, so a flat area keeps its value
            // after blurring.
            normalize(k);
            kernels[i] = k;
        }

        // build faster lookup table
        int bps = uniformBitsPerSample();
        // The table is used only when uniformBitsPerSample gives a depth from 1 to 15. For 8 bits,
        // len is 256 and the table holds 5 x 256 products when radius is 2; -1 (mixed depths) or
        // 16 bits and more leave it null, which selects the multiplying path in vFilter.
        if (bps > 0 && bps < 16) {
            int len = (1 << bps);
            lookupTable = new float[kernelSize][len];
            for (int i = 0; i < kernelSize; i++) {
                for (int j = 0; j < len; j++) {
                    lookupTable[i][j] = kernels[kernelSize][i] * j;
                }
            }
        }
    }

    /**
     * Returns the bit depth that all channels share, or -1 as soon as one channel differs from
     * channel 0.
     */
    private int uniformBitsPerSample() {
        int bps = colorInfo.getBitsPerSample(0);
        for (int i = 1; i < colorInfo.samplesPerPixel; i++) {
            if (colorInfo.getBitsPerSample(i) != bps) {
                return -1;
            }
        }
        return bps;
    }

    private static float sum(float[] f) {
        float sum = 0;
        for (int i = 0; i < f.length; i++) {
            sum += f[i];
        }
        return sum;
    }

    private static void normalize(float[] f) {
        float s = sum(f);
        for (int i = 0; i < f.length; i++) {
            f[i] /= s;
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceInfos, int tx, int ty) {
        TileInfo src = sourceInfos[0];
        TileInfo dst = createEmptyTile(tx, ty);
        vFilter(src, dst);
        return dst;
    }

    public void vFilter(TileInfo src, TileInfo dst) {
        int channels = src.getChannelCount();

        for (int i = 0; i < channels; i++) {
            vFilter(src.getChannel(i), dst.getChannel(i));
        }
    }

    /**
     * Both paths give the same weighted column sum. The table path trades a multiplication for an
     * array lookup, and it needs every sample to be a whole value from 0 to 2^bps-1.
     */
    public void vFilter(ChannelInfo src, ChannelInfo dst) {
        int rsize = radius * 2 + 1;
        double[] values = new double[rsize];

        // The height comes from the image bounds because the source channel is taller by the
        // vertical insets; the width comes from the source because no columns were padded.
        int tileHeight = imageBounds.tileHeight;
        int tileWidth = src.width;

        if (lookupTable != null) {
            for (int x = 0; x < tileWidth; x++) {
                for (int y = 0; y < tileHeight; y++) {
                    src.getColumn(x, y, rsize, values, 0);
                    double sum = 0;
                    for (int i = 0; i < rsize; i++) {
                        // The cast truncates, so a fractional sample would be looked up as the
                        // integer below it.
                        int index = (int) values[i];
                        float v = lookupTable[i][index];
                        sum += v;
                    }
                    dst.setSample((float) sum, x, y);
                }
            }
            return;
        }

        for (int x = 0; x < tileWidth; x++) {
            for (int y = 0; y < tileHeight; y++) {
                src.getColumn(x, y, rsize, values, 0);
                double sum = 0;
                float[] multipliers = kernels[rsize];
                for (int i = 0; i < rsize; i++) {
                    double value = values[i];
                    sum += (value * multipliers[i]);
                }
                dst.setSample((float) sum, x, y);
            }
        }
    }
}
