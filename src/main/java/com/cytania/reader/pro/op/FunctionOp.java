/*
 * Maps every pixel of a source image through an IFunction and writes the results to a new tile.
 * Each raw integer sample is first turned into a value in the function's input domain by the
 * precomputed lookup table. The function output is then scaled linearly from its output range back
 * to the integer sample range. Both constructors validate the function's input and output counts
 * before building the table, and createTile relies on that table being filled.
 */
package com.cytania.reader.pro.op;

import com.cytania.function.IFunction;
import com.cytania.function.Range;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Apply function to image.
 * Create lookup table for <b>first input sample</b>.
 * <p>Image sample is mapped to the function domain and than is used for lookup.
 * Result of function is range mapped to image sample range.
 * <p>FunctionOp works only with same bits per sample images.
 */
public class FunctionOp extends SingleSourceImageOp {
    /**
     * Indexed by raw sample value; entry i is i mapped linearly from 0..2^bits-1 into the first
     * input domain, e.g. 8 bits and domain [0,1] give entry 255 = 1.0 and entry 51 = 0.2.
     */
    private float[] lookupTable;
    private IFunction function;

    public FunctionOp(TiledImage image, ColorInfo colorInfo, IFunction function) {
        super(image, colorInfo);
        //TODO check source image for same bps
        this.function = function;

        // Inputs must match the source image's samples per pixel and outputs the target colorInfo,
        // otherwise construction fails.
        if (function.getNumInputs() != image.getColorInfo().samplesPerPixel) {
            throw new IllegalArgumentException();
        }
        if (function.getNumOutputs() != colorInfo.samplesPerPixel) {
            throw new IllegalArgumentException();
        }
        initLookupTable();
    }

    public FunctionOp(TiledImage image, IFunction function) {
        super(image);
        this.function = function;

        boolean b;
        // Accepts either a scalar function, later applied to each channel separately, or one whose
        // input and output counts both equal samples per pixel.
        b = function.getNumInputs() == 1 && function.getNumOutputs() == 1;
        b = b || (function.getNumInputs() == colorInfo.samplesPerPixel && function.getNumOutputs() == colorInfo.samplesPerPixel);
        if (!b) {
            throw new IllegalArgumentException();
        }
        initLookupTable();
    }

    private void initLookupTable() {
        // Table size comes from the parent's first sample only, and domain[0] is used for every
        // input, so each channel indexes the same table.
        int numSamples = 1 << parent.getColorInfo().getBitsPerSample(0);
        float m = numSamples - 1;

        float dmin = function.getInputDomain()[0].min;
        float dmax = function.getInputDomain()[0].max;

        lookupTable = new float[numSamples];
        for (int i = 0; i < numSamples; i++) {
            lookupTable[i] = mapValue(i, 0, m, dmin, dmax);
        }
    }

    /**
     * Apply function to image sample.
     *
     * @param sources source tile
     * @return result tile (new object)
     */
    @Override
    public TileInfo createTile(TileInfo[] sources, int tileX, int tileY) {
        TileInfo result = createEmptyTile(tileX, tileY);

        if (sources == null || sources.length <= 0) {
            return result;
        }
        TileInfo source = sources[0];
        if (source == null) {
            return result;
        }
        // m is the largest sample value of this op's output depth and is the upper end of the
        // range mapping.
        float m = (1 << getColorInfo().getBitsPerSample(0)) - 1;
        int[] srcSamples = new int[source.getChannelCount()];
        float[] in = new float[source.getChannelCount()];

        float[] out = new float[result.getChannelCount()];
        int[] dstSamples = new int[result.getChannelCount()];
        int w = result.width;
        int h = result.height;
        Range[] range = function.getOutputRange();

        // Scalar path evaluates the function once per channel, so dstSamples keeps the source
        // channel count.
        if (function.getNumInputs() == 1 && function.getNumOutputs() == 1) {
            in = new float[1];
            out = new float[1];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    source.getPixel(x, y, srcSamples);
                    for (int i = 0; i < srcSamples.length; i++) {
                        in[0] = lookupTable[srcSamples[i]];
                        function.compute(out, in);
                        // Example: output range [0,2], out 1.0, m 255 gives 127.5, which the int
                        // cast truncates to 127.
                        dstSamples[i] = (int) mapValue(out[0], range[0].min, range[0].max, 0, m);
                    }
                    result.setPixel(x, y, dstSamples);
                }
            }
            return result;
        }

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                source.getPixel(x, y, srcSamples);
                // Every input comes from the lookup table, so each source sample must lie within
                // 0..2^bits-1.
                for (int i = 0; i < in.length; i++) {
                    in[i] = lookupTable[srcSamples[i]];
                }
                function.compute(out, in);
                for (int c = 0; c < out.length; c++) {
                    dstSamples[c] = (int) mapValue(out[c], range[c].min, range[c].max, 0, m);
                }
                result.setPixel(x, y, dstSamples);
            }
        }
        return result;
    }

    private float mapValue(float val, float srcLow, float srcHigh, float destLow, float destHigh) {
        // Linear map of val from [srcLow, srcHigh] onto [destLow, destHigh]; values outside the
        // source interval extrapolate rather than clamp.
        return destLow + ((val - srcLow) * ((destHigh - destLow) / (srcHigh - srcLow)));
    }
}
