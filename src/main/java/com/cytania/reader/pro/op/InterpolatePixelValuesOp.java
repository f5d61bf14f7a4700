/*
 * Maps every sample of a single source image through a linear ramp set per channel. A sample
 * between the lower and upper bound maps linearly from the lower value to the upper value, and a
 * sample outside that range takes the value on its own side. The int constructors take raw sample
 * units. The float constructors take fractions of each channel's maximum and scale them. Each
 * constructor ends by precomputing a lookup table indexed by raw sample value. createTile then
 * picks either the clamped value or the table entry for each sample of each pixel.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * interpolate values of band.
 */
public class InterpolatePixelValuesOp extends SingleSourceImageOp {
    float[] lowerBounds;
    float[] upperBounds;
    float[] lowerValues;
    float[] upperValues;

    /**
     * Returns an array with one copy of val per channel, sized by the image's samplesPerPixel, so
     * a scalar argument applies to every channel.
     */
    static int[] filledIntArray(int val, TiledImage im) {
        int isSize = im.getColorInfo().samplesPerPixel;
        int[] is = new int[isSize];
        for (int i = 0; i < isSize; i++) {
            is[i] = val;
        }
        return is;
    }

    static float[] filledFloatArray(float val, TiledImage im) {
        int isSize = im.getColorInfo().samplesPerPixel;
        float[] is = new float[isSize];
        for (int i = 0; i < isSize; i++) {
            is[i] = val;
        }
        return is;
    }

    /**
     * Converts per-channel fractions to sample units by multiplying by 2^bits - 1, the largest
     * value that bit depth can hold. For example, 0.25 on an 8-bit channel gives 63.75, and a
     * 32-bit channel's maximum is capped at Integer.MAX_VALUE.
     */
    static float[] scaleByMaxValues(float[] src, TiledImage im) {
        ColorInfo colorInfo = im.getColorInfo();
        int samplesPerPixel = colorInfo.samplesPerPixel;
        int[] bitsPerSample = colorInfo.getBitsPerSample();
        int[] max = new int[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
            max[i] = (int) Math.min(Integer.MAX_VALUE, (1L << bitsPerSample[i]) - 1);
        }
        float[] res = new float[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
            res[i] = src[i] * max[i];
        }
        return res;
    }

    /**
     * Copies only the first samplesPerPixel entries, so src must have at least that many.
     */
    static float[] toFloatArray(int[] src, TiledImage im) {
        int samplesPerPixel = im.getColorInfo().samplesPerPixel;
        float[] res = new float[samplesPerPixel];
        for (int i = 0; i < samplesPerPixel; i++) {
            res[i] = src[i];
        }
        return res;
    }

    /**
     * The scalars are spread to arrays and passed to the float[] constructor, so they are
     * fractions (0..1) and not raw sample values.
     */
    public InterpolatePixelValuesOp(TiledImage image,
                                    float bLow, float bHigh, float vLow, float vHigh) {
        this(image, filledFloatArray(bLow, image),
                filledFloatArray(bHigh, image),
                filledFloatArray(vLow, image),
                filledFloatArray(vHigh, image));
    }

    /**
     * The scalars are spread to arrays and passed to the int[] constructor, so they stay in raw
     * sample units.
     */
    public InterpolatePixelValuesOp(TiledImage image, int bLow, int bHigh, int vLow, int vHigh) {
        this(image, filledIntArray(bLow, image),
                filledIntArray(bHigh, image),
                filledIntArray(vLow, image),
                filledIntArray(vHigh, image));
    }

    public InterpolatePixelValuesOp(TiledImage image,
                                    int[] bLow, int[] bHigh, int[] vLow, int[] vHigh) {
        super(image);
        this.lowerBounds = toFloatArray(bLow, image);
        this.upperBounds = toFloatArray(bHigh, image);
        this.lowerValues = toFloatArray(vLow, image);
        this.upperValues = toFloatArray(vHigh, image);
        // The bounds and values must be set before this call, because the table is computed from
        // them.
        buildLookupTables();
    }


    /**
     * @param image  source image
     * @param bLow   lower bound (0..1)
     * @param bHigh  upper bound (0..1)
     * @param vLow   lower value (0..1)
     * @param vHigh  upper value (0..1)
     */
    public InterpolatePixelValuesOp(TiledImage image,
                                    float[] bLow, float[] bHigh, float[] vLow, float[] vHigh) {
        super(image);
        lowerBounds = scaleByMaxValues(bLow, image);
        upperBounds = scaleByMaxValues(bHigh, image);
        lowerValues = scaleByMaxValues(vLow, image);
        upperValues = scaleByMaxValues(vHigh, image);
        buildLookupTables();
    }

    /**
     * The table size comes from channel 0's bit depth of the parent and is used for every channel.
     * For example, with 8 bits, bounds 63.75..191.25 and values 0..255, the slope is 2 and entry
     * 127 becomes 126.5.
     */
    private void buildLookupTables() {
        int bitsPerSample = parent.getColorInfo().getBitsPerSample(0);
        int tableSize = (1 << bitsPerSample);
        lookupTable = new float[colorInfo.samplesPerPixel][tableSize];
        for (int s = 0; s < colorInfo.samplesPerPixel; s++) {
            for (int i = 0; i < tableSize; i++) {
                float interpolate = interpolate(i, lowerBounds[s],
                        upperBounds[s], lowerValues[s], upperValues[s]);
                lookupTable[s][i] = interpolate;
            }
        }
    }

    private float[][] lookupTable;

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y) {
        TileInfo dst = createEmptyTile(x, y);

        // With no usable source tile, the empty destination tile is returned as created.
        if (sources != null && sources.length > 0) {
            TileInfo src = sources[0];
            if (src != null) {
                int[] pixel = new int[src.getChannelCount()];
                float[] dstPixel = new float[dst.getChannelCount()];
                int width = dst.width;
                int height = dst.height;
                for (int iy = 0; iy < height; iy++) {
                    for (int ix = 0; ix < width; ix++) {
                        src.getPixel(ix, iy, pixel);
                        for (int i = 0; i < pixel.length; i++) {
                            int p = pixel[i];
                            // The float comparisons run before the table lookup, so only samples
                            // inside the bounds index the table. In the example above, 200 gives
                            // 255 and 40 gives 0.
                            if (p > upperBounds[i]) {
                                dstPixel[i] = upperValues[i];
                            } else if (p < lowerBounds[i]) {
                                dstPixel[i] = lowerValues[i];
                            } else {
                                dstPixel[i] = lookupTable[i][p];
                            }

                        }
                        dst.setPixel(ix, iy, dstPixel);
                    }
                }
            }
        }

        return dst;
    }

    /**
     * Evaluates at value the straight line through (x1, y1) and (x2, y2).
     */
    private float interpolate(float value, float x1, float x2, float y1, float y2) {
        float slope = (y2 - y1) / (x2 - x1);
        return y1 + (value - x1) * slope;
    }

}
