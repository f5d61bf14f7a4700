/*
 * Static kernel and raster helpers: summing and normalizing 1D and 2D kernels, sampling a
 * GaussFunction into kernels, and allocating banded float or double rasters. It also supplies
 * instance-level sRGB and gamma transfer functions and thin wrappers that run
 * AverageSlideProcessor with a fixed fraction.
 */
package com.cytania.image;

import com.cytania.function.GaussFunction;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

@SuppressWarnings("javadoc")
public class ImageUtils {

    /**
     * Divides every entry by the kernel's total so the entries then add up to 1. A zero total
     * yields infinities or NaN.
     */
    public static void normalize(float[][] kernel) {
        float sum = 0;
        sum = sum(kernel);
        sum *= 1;
        for (int j = 0; j < kernel.length; j++) {
            for (int i = 0; i < kernel[j].length; i++) {
                kernel[j][i] /= sum;
            }
        }

    }

    /**
     * Divides the total by π·√2 before dividing, so the kernel ends up summing to about 4.443
     * rather than 1. For [1, 1], the total becomes 2 / 4.443 ≈ 0.450, and each entry becomes about
     * 2.221.
     */
    public static void normalizeE(float[] kernel) {
        normalizeE(kernel, (float) ((Math.PI) * Math.sqrt(2)));
    }

    public static void normalizeE(float[] kernel, float DIV) {
        float sum = sum(kernel);
        sum /= DIV;
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
    }

    /**
     * Makes the entries add up to 1; a zero total gives infinities or NaN.
     */
    public static void normalize(float[] kernel) {
        float sum = sum(kernel);
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
    }

    public static float sum(float[][] kernel) {
        float sum = 0;
        for (final float[] row : kernel) {
            for (int x = 0; x < row.length; x++) {
                sum += row[x];
            }
        }
        return sum;
    }

    public static float sum(float[] kernel) {
        float sum = 0;
        for (final float aKernel : kernel) {
            sum += aKernel;
        }
        return sum;
    }

    /**
     * Samples the Gaussian along x at i/dim with y fixed at 0.5. For dim 4, x is 0, 0.25, 0.5 and
     * 0.75, so the last sample never reaches 1. The result is not normalized.
     */
    public static float[] createGaussianKernel(int dim) {
        float[] k = new float[dim];
        GaussFunction gf = new GaussFunction();
        float[] pos = new float[2];
        float[] v = new float[1];
        for (int i = 0; i < dim; i++) {
            pos[0] = i / (float) dim;
            pos[1] = 0.5f;
            gf.compute(v, pos);
            k[i] = v[0];
        }
        return k;
    }

    /**
     * Samples on the same i/dim grid in both axes; row index y, column index x.
     */
    public static float[][] createGaussKernel_2D(int dim) {
        float[][] k = new float[dim][dim];
        GaussFunction gf = new GaussFunction();
        float[] pos = new float[2];
        float[] value = new float[1];
        for (int y = 0; y < dim; y++) {
            for (int x = 0; x < dim; x++) {
                pos[0] = x / (float) dim;
                pos[1] = y / (float) dim;
                gf.compute(value, pos);
                k[y][x] = value[0];
            }
        }
        return k;
    }

    public static WritableRaster createFloatRaster(int w, int h) {
        // Uses one float bank per band, three bands and an origin at (0, 0).
        return Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_FLOAT, w, h, 3), new DataBufferFloat(w * h, 3), new Point());
    }

    public static WritableRaster createFloatRaster(int w, int h, int numBands) {
        return Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_FLOAT, w, h, numBands), new DataBufferFloat(w * h, numBands),
                new Point());
    }

    public static WritableRaster createDoubleRaster(int w, int h) {
        return Raster.createWritableRaster(new BandedSampleModel(DataBuffer.TYPE_DOUBLE, w, h, 3), new DataBufferDouble(w * h, 3), new Point());
    }

    /**
     * These are the standard sRGB transfer curves for values in 0..1. Unlike the rest of the class
     * they are instance methods, so they need an ImageUtils object.
     */
    public float sRgbToLinear(float v) {
        if (v <= 0.04045) {
            return (v / 12.92f);
        } else {
            v += 0.055f;
            v /= 1.055f;
            return (float) Math.pow(v, 2.4);
        }

    }

    public float linearToSrgb(float v) {
        if (v <= 0.0031308) {
            v *= 12.92f;
            return v;
        } else {
            v = (float) Math.pow(v, 1 / 2.4);
            v *= 1.055;
            return (v - 0.055f);
        }

    }

    /**
     * A plain power-2.2 curve, without the linear toe of sRGB.
     */
    public float gammaToLinear(float v) {
        return (float) Math.pow(v, 2.2f);
    }

    public float linearToGamma(float v) {
        return (float) Math.pow(v, 1 / 2.2f);
    }

    public static WritableRaster median(WritableRaster src, WritableRaster dest, int size) {
        // median, min and max differ only in the fraction handed to AverageSlideProcessor (0.5,
        // 0.0, 0.999). Each returns whatever filter(null) produces.
        return new AverageSlideProcessor(src, 0.5f, size).filter(null);
    }

    public static WritableRaster min(WritableRaster src, WritableRaster dest, int size) {
        return new AverageSlideProcessor(src, 0.0f, size).filter(null);
    }

    public static WritableRaster max(WritableRaster src, WritableRaster dest, int size) {
        return new AverageSlideProcessor(src, 0.999f, size).filter(null);
    }
}
