/*
 * Provides static per-sample and neighbourhood operations on AWT rasters: tone selection, band
 * combination, resampling with one- or two-dimensional kernels, several blur variants, sharpening,
 * a Laplacian, thresholding, rescaling, colour conversions and compositing through IComposite and
 * ColorFunction. Most methods walk the input one row or column of one band at a time with
 * getSamples, compute into a buffer and write it to a new raster from
 * ImageUtils.createFloatRaster, leaving the input as it was; threshold, clamp, add, abs and
 * multiplyBy instead change the given raster in place. Several methods are chained: gaussianBlurE
 * and blurE run a horizontal then a vertical pass on a growing raster and crop with
 * createWritableChild, and simpleFusion weights its inputs in place, sums them through
 * imageFunction and ends with rescale. Sample values are mostly treated on a 0 to 255 scale, and
 * nothing is kept between calls.
 */
package com.cytania.image;

import com.cytania.color.IComposite;
import com.cytania.color.RGB_ColorSpace;
import com.cytania.function.ColorFunction;
import com.cytania.function.IFunction;
import com.cytania.reader.pdf.CompositeType;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.util.Arrays;

/**
 * Holds only static methods and the nested Filter interface; no instance state is kept.
 */
public class RasterOps {
    /**
     * Each sample is divided by 255 and its distance m from center is put through a Gaussian,
     * giving 255·exp(−0.5·variance²·m²) per band in a new float raster of the same size and band
     * count. The variance argument works as an inverse width: larger values narrow the peak.
     * Example with center 0.5 and variance 5: a sample of 127.5 gives 255, while 255 gives m =
     * −0.5 and 255·exp(−3.125) ≈ 11.2.
     */
    public static WritableRaster toneSelect(WritableRaster raster,
                                            float center,
                                            float variance) {
        int height = raster.getHeight();
        int width = raster.getWidth();
        // The constant part of the exponent is folded once here so the inner loop only multiplies.
        float v2 = -0.5f * variance * variance;

        int numBands = raster.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, numBands);
        // Both buffers hold one row of one band and are reused for every row and band.
        float[] src = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, src);

                for (int x = 0; x < width; x++) {
                    float m = center - src[x] / 255f;
                    dest[x] = (float) (255f * Math.exp(v2 * m * m));
                }
                b.setSamples(0, y, width, 1, band, dest);
            }
        }
        return b;
    }

    /**
     * Multiplies all bands of each pixel together after scaling each to 0..1, then scales the
     * product back to 0..255 in a new one-band raster; bands of 255 and 128 give about 128. The
     * output raster itself holds the running product: band 0 seeds it, each further band is read
     * back, multiplied in and written again, and a last pass rescales. With a single band the
     * result reproduces the input up to float rounding.
     */
    public static WritableRaster bandMultiply(WritableRaster raster) {
        int height = raster.getHeight();
        int width = raster.getWidth();
        int numBands = raster.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, 1);
        float[] src = new float[width];
        float[] dest = new float[width];
        // first band, normalized to 0..1
        for (int y = 0; y < height; y++) {
            raster.getSamples(0, y, width, 1, 0, src);
            for (int x = 0; x < width; x++) {
                dest[x] = src[x] / 255f;
            }
            b.setSamples(0, y, width, 1, 0, dest);
        }
        // Starts at band 1 because band 0 has already seeded the product.
        for (int i = 1; i < numBands; i++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, i, src);
                // dest is reloaded from the output so it holds this row's product so far, not the
                // previous row's values.
                b.getSamples(0, y, width, 1, 0, dest);

                for (int x = 0; x < width; x++) {
                    float m = src[x] / 255f;
                    dest[x] *= m;
                }
                b.setSamples(0, y, width, 1, 0, dest);
            }
        }
        // back to 0..255
        for (int y = 0; y < height; y++) {
            b.getSamples(0, y, width, 1, 0, src);
            for (int x = 0; x < width; x++) {
                dest[x] = src[x] * 255;
            }
            b.setSamples(0, y, width, 1, 0, dest);
        }
        return b;
    }

    /**
     * Unlike the float overload, center is compared with raw samples on the 0..255 scale, and
     * variance is a percentage of 255 that sizes a kernel from ImageUtils.createGaussianKernel. A
     * sample closer than kerDim to center takes the kernel entry at kerDim + diff times 255; any
     * other gets 0. Example: variance 20 gives intDeviation 51 and kerDim 25; with center 128 a
     * sample of 138 reads kernel[35], and a sample of 160 gets 0.
     */
    public static WritableRaster toneSelect(WritableRaster raster,
                                            int center,
                                            int variance) {
        // The product is formed before the integer division, so 20·255/100 is 5100/100 = 51 rather
        // than 0.
        int intDeviation = variance * 255 / 100;
        int kerDim = intDeviation / 2;
        float[] kernel = ImageUtils.createGaussianKernel(intDeviation);


        int height = raster.getHeight();
        int width = raster.getWidth();

        int numBands = raster.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, src);
                for (int x = 0; x < width; x++) {
                    // The cast truncates the distance, so 10.7 counts as 10.
                    int diff = (int) Math.abs(center - src[x]);
                    float val = 0;
                    if (diff < kerDim) {
                        val = kernel[kerDim + diff];
                    }
                    dest[x] = 255f * val;
                }
                b.setSamples(0, y, width, 1, band, dest);
            }
        }
        return b;
    }

    /**
     * Keeps the largest sample over all bands of each pixel in a new one-band raster; for (10,
     * 200, 50) the result is 200. The comparison starts from 0 on every row, so a pixel whose
     * samples are all negative yields 0.
     */
    public static WritableRaster max(WritableRaster raster) {
        int height = raster.getHeight();
        int width = raster.getWidth();
        int numBands = raster.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, 1);

        float[] src = new float[width];
        float[] dest = new float[width];

        for (int y = 0; y < height; y++) {
            for (int band = 0; band < numBands; band++) {
                raster.getSamples(0, y, width, 1, band, src);
                for (int x = 0; x < width; x++) {
                    dest[x] = Math.max(dest[x], src[x]);
                }
            }
            b.setSamples(0, y, width, 1, 0, dest);
            // The row maxima accumulate in dest, so a fresh zeroed array is needed before the next
            // row; reusing it would carry this row's maxima down into the next.
            dest = new float[width];
        }
        return b;
    }

    /**
     * Natural logarithm of every sample per band into a new float raster; following Math.log, a
     * zero sample becomes negative infinity and a negative one NaN.
     */
    public static WritableRaster logImage(WritableRaster raster) {
        int height = raster.getHeight();
        int width = raster.getWidth();

        int numBands = raster.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, src);
                for (int x = 0; x < width; x++) {
                    dest[x] = (float) Math.log(src[x]);
                }
                b.setSamples(0, y, width, 1, band, dest);
            }
        }
        return b;
    }

    /**
     * Multiplies every band of raster1 by band 0 of raster2, pixel by pixel, so with the same
     * raster2 it reverses toColorRatio. Size and band count come from raster1, so raster2 must be
     * at least as wide and tall. Example: bands (100, 50, 25) with a factor of 2 give (200, 100,
     * 50).
     */
    public static WritableRaster fromColorRatio(WritableRaster raster1, WritableRaster raster2) {
        int height = raster1.getHeight();
        int width = raster1.getWidth();

        int numBands = raster1.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src1 = new float[width];
        float[] src2 = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster1.getSamples(0, y, width, 1, band, src1);
                // Band 0 of raster2 is read for every band of raster1, so it acts as one shared
                // factor per pixel.
                raster2.getSamples(0, y, width, 1, 0, src2);
                for (int x = 0; x < width; x++) {
                    dest[x] = src1[x] * src2[x];
                }
                b.setSamples(0, y, width, 1, band, dest);
            }
        }
        return b;
    }

    /**
     * Divides every band of raster1 by band 0 of raster2, expressing each band as a ratio to that
     * one plane; 200 over 100 gives 2. A zero in raster2 makes the float division give infinity,
     * or NaN when the numerator is also zero.
     */
    public static WritableRaster toColorRatio(WritableRaster raster1, WritableRaster raster2) {
        int height = raster1.getHeight();
        int width = raster1.getWidth();

        int numBands = raster1.getNumBands();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src1 = new float[width];
        float[] src2 = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster1.getSamples(0, y, width, 1, band, src1);
                raster2.getSamples(0, y, width, 1, 0, src2);
                for (int x = 0; x < width; x++) {
                    dest[x] = src1[x] / src2[x];
                }
                b.setSamples(0, y, width, 1, band, dest);
            }
        }
        return b;
    }

    /**
     * A one-band raster is returned as is when it is writable, so later changes to the result also
     * change the input; a read-only one is copied into a compatible raster. Otherwise bands 0, 1
     * and 2 are weighted 20, 40 and 1 and divided by their sum 61 into a one-band float raster,
     * ignoring any further bands; a raster with exactly two bands fails when band 2 is read.
     * Example: (61, 61, 61) gives 61, and (255, 0, 0) gives 5100/61 ≈ 83.6.
     */
    public static WritableRaster intensity(Raster raster) {
        if (raster.getNumBands() == 1) {
            if (raster instanceof WritableRaster) {
                return (WritableRaster) raster;
            }
            WritableRaster b = raster.createCompatibleWritableRaster();
            b.setRect(raster);
            return b;
        }
        int height = raster.getHeight();
        int width = raster.getWidth();
        WritableRaster b = ImageUtils.createFloatRaster(width, height, 1);
        float[] r1 = new float[width];
        float[] r2 = new float[width];
        float[] r3 = new float[width];
        float[] r = new float[width];

        // 1 / (20 + 40 + 1)
        float fac = 0.016393442f;
        for (int y = 0; y < height; y++) {
            raster.getSamples(0, y, width, 1, 0, r1);
            raster.getSamples(0, y, width, 1, 1, r2);
            raster.getSamples(0, y, width, 1, 2, r3);
            for (int x = 0; x < width; x++) {
                r[x] = (r1[x] * 20 + r2[x] * 40 + r3[x]) * fac;
            }
            b.setSamples(0, y, width, 1, 0, r);
        }
        return b;
    }

    /**
     * Uses center 0.5 and variance 5 of the float overload.
     */
    public static WritableRaster toneSelect(WritableRaster raster) {
        return toneSelect(raster, 0.5f, 5f);
    }

    /**
     * Uses variance 5 of the float overload.
     */
    public static WritableRaster toneSelect(WritableRaster raster, float center) {
        return toneSelect(raster, center, 5f);
    }

    /**
     * Resamples src into the caller's dst with a separable one-dimensional kernel, taking the
     * factors from the size ratio of the two rasters. A horizontal pass filters each source row
     * into a temporary raster dstWidth wide and srcHeight tall, mapping output column x to source
     * column x/xFactor truncated; a vertical pass filters its columns the same way into dst. The
     * kernel is used as given, so its sum sets the gain. kOffsetX columns at each side come out 0,
     * and kOffsetY rows at top and bottom take the nearest horizontal result.
     */
    public static void scale(WritableRaster src, WritableRaster dst, float[] kernel) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int dstWidth = dst.getWidth();
        int dstHeight = dst.getHeight();

        int numBands = src.getNumBands();

        // Example: a 200-pixel-wide source and a 100-pixel-wide destination give xFactor 0.5 and
        // xInvFactor 2.
        float xFactor = dstWidth / (float) srcWidth;
        float yFactor = dstHeight / (float) srcHeight;

        float xInvFactor = 1f / xFactor;
        float yInvFactor = 1f / yFactor;
        int kLength = kernel.length;

        int kCenter = kLength / 2;

        // Width of the unfiltered margin at each side: for kLength 5 and xFactor 2, kCenter is 2
        // and kOffsetX is 5, and the first filtered column x = 5 maps to source column 2, whose
        // first tap is column 0.
        int kOffsetX = (int) (kCenter * xFactor) + 1;
        int kOffsetY = (int) (kCenter * yFactor) + 1;

        // horizontal pass
        WritableRaster tmp = ImageUtils.createFloatRaster(dstWidth, srcHeight, numBands);
        // Source samples are read as ints into this buffer, while the filtered results are kept as
        // floats.
        int[] inCol = new int[srcWidth];
        float[] outCol = new float[dstWidth];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < srcHeight; y++) {
                src.getSamples(0, y, srcWidth, 1, band, inCol);
                // Columns outside this range are never written, so outCol keeps the zeros from its
                // allocation there on every row, and the vertical pass later turns those whole
                // columns into 0.
                for (int x = kOffsetX; x < dstWidth - kOffsetX; x++) {
                    // Nearest source column by truncation: with xInvFactor 2, output column 7 is
                    // centred on source column 14.
                    int inx = (int) (x * xInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        // The window spans source columns inx − kCenter through inx − kCenter +
                        // kLength − 1.
                        acc += inCol[inx + k - kCenter] * kernel[k];
                    }
                    outCol[x] = acc;
                }
                tmp.setSamples(0, y, dstWidth, 1, band, outCol);
            }
        }

        // vertical pass
        float[] hCol = new float[srcHeight];
        // Reallocated because the vertical pass produces columns of dstHeight samples.
        outCol = new float[dstHeight];
        for (int band = 0; band < numBands; band++) {
            for (int x = 0; x < dstWidth; x++) {
                // One whole column of the horizontal result, all srcHeight rows of it.
                tmp.getSamples(x, 0, 1, srcHeight, band, hCol);
                // The column from the horizontal pass is loaded so that the top and bottom margin
                // rows keep it. The interior rows below are filtered vertically from the
                // horizontal result.
                for (int y = 0; y < dstHeight; y++) {
                    // With yInvFactor 2, output row 3 takes horizontal row 6.
                    outCol[y] = hCol[(int) (y * yInvFactor)];
                }
                for (int y = kOffsetY; y < dstHeight - kOffsetY; y++) {
                    int iny = (int) (y * yInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        acc += hCol[iny + k - kCenter] * kernel[k];
                    }
                    outCol[y] = acc;
                }
                // The finished column goes straight into the caller's raster; nothing is returned.
                dst.setSamples(x, 0, 1, dstHeight, band, outCol);
            }
        }
    }

    /**
     * Same factor on both axes.
     */
    public static WritableRaster scale(WritableRaster src, float factor, float[][] kernel) {
        return scale(src, factor, factor, kernel);
    }

    /**
     * Destination size is the source size times each factor, rounded; a 101-pixel width at 0.5
     * gives Math.round(50.5) = 51.
     */
    public static WritableRaster scale(WritableRaster src,
                                       float xFactor, float yFactor,
                                       float[][] kernel) {
        return scale(src, xFactor, yFactor, Math.round(src.getWidth() * xFactor), Math.round(src.getHeight() * yFactor), kernel);
    }

    /**
     * Resamples with a square two-dimensional kernel, whose length is used for both axes, into a
     * new float raster of the given size. For each filtered output row it reads a window of
     * kLength source rows once, then for each filtered column sums kernel[k][l] over the kLength
     * by kLength neighbourhood around the mapped source position. Only rows kOffsetY to dstHeight
     * − kOffsetY − 1 are ever written, unlike the separable overloads which also fill the margin
     * rows; within written rows the margin columns are 0.
     */
    public static WritableRaster scale(WritableRaster src,
                                       float xFactor, float yFactor,
                                       int dstWidth, int dstHeight,
                                       float[][] kernel) {
        int srcWidth = src.getWidth();
        int numBands = src.getNumBands();

        WritableRaster dst = ImageUtils.createFloatRaster(dstWidth, dstHeight, numBands);

        float xInvFactor = 1 / xFactor;
        float yInvFactor = 1 / yFactor;

        int kLength = kernel.length;
        int kCenter = kLength / 2;

        int kOffsetX = (int) (kCenter * xFactor) + 1;
        int kOffsetY = (int) (kCenter * yFactor) + 1;
        int[] inRows = new int[kLength * srcWidth];
        // Columns outside the filtered range are never set in row, so they are written as the
        // zeros from its allocation.
        float[] row = new float[dstWidth];
        for (int band = 0; band < numBands; band++) {
            for (int y = kOffsetY; y < dstHeight - kOffsetY; y++) {
                // Reads kLength whole source rows, starting kCenter rows above the scaled row of y,
                // into one row-major array, so row k of the window begins at k·srcWidth. That
                // start plus kLength must not pass srcHeight.
                src.getSamples(0, (int) (y * yInvFactor) - kCenter, srcWidth, kLength, band, inRows);
                for (int x = kOffsetX; x < dstWidth - kOffsetX; x++) {
                    int inx = (int) (x * xInvFactor);
                    float sum = 0;
                    for (int k = 0; k < kLength; k++) {
                        for (int l = 0; l < kLength; l++) {
                            // Row k of the window begins at k·srcWidth, and l walks the kLength
                            // columns centred on inx.
                            sum += inRows[k * srcWidth + inx + l - kCenter] * kernel[k][l];
                        }
                    }
                    row[x] = sum;
                }
                dst.setSamples(0, y, dstWidth, 1, band, row);
            }
        }
        return dst;
    }

    /**
     * Runs the same two passes as the void overload above, but into a new float raster whose size
     * is the source size times each factor, rounded, which is returned. Margin columns come out 0
     * and margin rows take the nearest horizontal result.
     */
    public static WritableRaster scale(WritableRaster src,
                                       float xFactor, float yFactor,
                                       float[] kernel) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        // Rounded rather than truncated: 15 rows at 0.5 give 8, not 7.
        int dstWidth = Math.round(srcWidth * xFactor);
        int dstHeight = Math.round(srcHeight * yFactor);

        int numBands = src.getNumBands();

        WritableRaster dst = ImageUtils.createFloatRaster(dstWidth, dstHeight, numBands);

        float xInvFactor = 1 / xFactor;
        float yInvFactor = 1 / yFactor;

        int kLength = kernel.length;
        int kCenter = kLength / 2;

        int kOffsetX = (int) (kCenter * xFactor) + 1;
        int kOffsetY = (int) (kCenter * yFactor) + 1;

        // horizontal pass
        WritableRaster tmp = ImageUtils.createFloatRaster(dstWidth, srcHeight, numBands);
        int[] inCol = new int[srcWidth];
        float[] outCol = new float[dstWidth];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < srcHeight; y++) {
                src.getSamples(0, y, srcWidth, 1, band, inCol);
                // Columns within kOffsetX of either edge stay 0 here and in the result.
                for (int x = kOffsetX; x < dstWidth - kOffsetX; x++) {
                    int inx = (int) (x * xInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        acc += inCol[inx + k - kCenter] * kernel[k];
                    }
                    outCol[x] = acc;
                }
                tmp.setSamples(0, y, dstWidth, 1, band, outCol);
            }
        }

        // vertical pass
        float[] hCol = new float[srcHeight];
        outCol = new float[dstHeight];
        for (int band = 0; band < numBands; band++) {
            for (int x = 0; x < dstWidth; x++) {
                tmp.getSamples(x, 0, 1, srcHeight, band, hCol);
                for (int y = 0; y < dstHeight; y++) {
                    // Nearest horizontal row by truncation, so the margin rows are not left empty.
                    outCol[y] = hCol[(int) (y * yInvFactor)];
                }
                for (int y = kOffsetY; y < dstHeight - kOffsetY; y++) {
                    int iny = (int) (y * yInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        acc += hCol[iny + k - kCenter] * kernel[k];
                    }
                    outCol[y] = acc;
                }
                // Each finished column is written into the new raster.
                dst.setSamples(x, 0, 1, dstHeight, band, outCol);
            }
        }
        return dst;
    }

    /**
     * Like the overload above, except the caller fixes the destination size, so the factors only
     * decide where each output pixel samples the source and need not match the size ratio. The
     * nearest-row fill clamps its source row, as its comment explains.
     */
    public static WritableRaster scale(WritableRaster src,
                                       float xFactor, float yFactor,
                                       int dstWidth, int dstHeight,
                                       float[] kernel) {
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int numBands = src.getNumBands();

        // Output is a new float raster of exactly the requested size.
        WritableRaster dst = ImageUtils.createFloatRaster(dstWidth, dstHeight, numBands);

        float xInvFactor = 1 / xFactor;
        float yInvFactor = 1 / yFactor;

        int kLength = kernel.length;
        int kCenter = kLength / 2;

        int kOffsetX = (int) (kCenter * xFactor) + 1;
        int kOffsetY = (int) (kCenter * yFactor) + 1;

        // horizontal pass
        WritableRaster tmp = ImageUtils.createFloatRaster(dstWidth, srcHeight, numBands);
        int[] inCol = new int[srcWidth];
        float[] outCol = new float[dstWidth];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < srcHeight; y++) {
                src.getSamples(0, y, srcWidth, 1, band, inCol);
                // Output columns within kOffsetX of either edge stay 0 here and, after the
                // vertical pass, in the result.
                for (int x = kOffsetX; x < dstWidth - kOffsetX; x++) {
                    int inx = (int) (x * xInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        acc += inCol[inx + k - kCenter] * kernel[k];
                    }
                    outCol[x] = acc;
                }
                tmp.setSamples(0, y, dstWidth, 1, band, outCol);
            }
        }

        // vertical pass
        float[] hCol = new float[srcHeight];
        outCol = new float[dstHeight];
        for (int band = 0; band < numBands; band++) {
            for (int x = 0; x < dstWidth; x++) {
                tmp.getSamples(x, 0, 1, srcHeight, band, hCol);
                // Rounding can put the last destination row past the source. Such a row takes
                // the last source row.
                for (int y = 0; y < dstHeight; y++) {
                    outCol[y] = hCol[Math.min((int) (y * yInvFactor), srcHeight - 1)];
                }
                for (int y = kOffsetY; y < dstHeight - kOffsetY; y++) {
                    int iny = (int) (y * yInvFactor);
                    float acc = 0;
                    for (int k = 0; k < kLength; k++) {
                        acc += hCol[iny + k - kCenter] * kernel[k];
                    }
                    outCol[y] = acc;
                }
                dst.setSamples(x, 0, 1, dstHeight, band, outCol);
            }
        }
        return dst;
    }

    /**
     * Same factor on both axes for the one-dimensional kernel.
     */
    public static WritableRaster scale(WritableRaster src, float factor, float[] kernel) {
        return scale(src, factor, factor, kernel);
    }

    /**
     * Sets to 0, in place, every sample whose magnitude is below threshold, in all bands. Example
     * with threshold 3: −2 and 2 become 0, while 3 and −5 are kept.
     */
    public static void threshold(WritableRaster raster, float threshold) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        float[] samples = new float[width];
        int numBands = raster.getNumBands();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    if (Math.abs(samples[x]) < threshold) {
                        samples[x] = 0f;
                    }
                }
                raster.setSamples(0, y, width, 1, band, samples);
            }
        }
    }

    /**
     * Limits every sample of every band to 0..255 in place; NaN fails both comparisons and is
     * kept.
     */
    public static void clamp(WritableRaster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        float[] samples = new float[width];
        int numBands = raster.getNumBands();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    float v = samples[x];
                    if (v > 255f) {
                        samples[x] = 255f;
                    } else if (v < 0f) {
                        samples[x] = 0f;
                    }
                }
                raster.setSamples(0, y, width, 1, band, samples);
            }
        }
    }

    /**
     * Adds value to every sample of every band, changing the raster itself.
     */
    public static void add(WritableRaster raster, float value) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        float[] samples = new float[width];
        int numBands = raster.getNumBands();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    samples[x] += value;
                }
                raster.setSamples(0, y, width, 1, band, samples);
            }
        }
    }

    /**
     * Replaces negative samples by their magnitude in place; others are left as they are.
     */
    public static void abs(WritableRaster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        float[] samples = new float[width];
        int numBands = raster.getNumBands();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    float v = samples[x];
                    if (v < 0f) {
                        samples[x] = -v;
                    }
                }
                raster.setSamples(0, y, width, 1, band, samples);
            }
        }
    }

    /**
     * Scales every sample of every band by factor in place; simpleFusion uses it to weight its
     * inputs, which therefore changes the caller's rasters.
     */
    public static void multiplyBy(WritableRaster raster, float factor) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        float[] samples = new float[width];
        int numBands = raster.getNumBands();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    samples[x] *= factor;
                }
                raster.setSamples(0, y, width, 1, band, samples);
            }
        }
    }

    /**
     * Shrinks by an integer factor by averaging each n by n block per band, converting to linear
     * light before the mean and back after. Destination size uses integer division, so leftover
     * columns and rows are dropped: width 10 with n 3 gives 3 columns covering source columns 0 to
     * 8. The result is compatible with the input and so keeps its data type. n of 0 throws an
     * ArithmeticException at the first division.
     */
    public static WritableRaster scaleDownByN(WritableRaster raster, int n) {
        int height = raster.getHeight();
        int dstWidth = raster.getWidth() / n;
        int dstHeight = height / n;
        WritableRaster dst = raster.createCompatibleWritableRaster(dstWidth, dstHeight);
        // sRgbToLinear and linearToSrgb are instance methods, so one ImageUtils instance serves
        // every block.
        ImageUtils utils = new ImageUtils();
        int numBands = raster.getNumBands();
        float[] block = new float[n * n];
        int blockSize = n * n;
        for (int y = 0; y < dstHeight; y++) {
            for (int x = 0; x < dstWidth; x++) {
                for (int band = 0; band < numBands; band++) {
                    // Reads the whole block of one band into block, which is exactly n·n long.
                    raster.getSamples(x * n, y * n, n, n, band, block);
                    // average in linear light
                    float sum = 0f;
                    for (float v : block) {
                        sum += utils.sRgbToLinear(v);
                    }
                    // The mean is taken between the two conversions, so the result generally
                    // differs from the plain mean of the stored samples.
                    sum /= (float) blockSize;
                    float value = utils.linearToSrgb(sum);
                    dst.setSample(x, y, band, value);
                }
            }
        }
        return dst;
    }

    /**
     * Applies function to each pixel with one input and one output per band, into a new float
     * raster. If the first input domain ends at 1.01 or below, samples are divided by 255 first;
     * if the first output range does, outputs are multiplied by 255; either way results are
     * clamped to 0..255. Example with both normalized: a sample of 204 goes in as 0.8, and an
     * output of 0.5 comes out as 127.5.
     */
    public static WritableRaster pixelFunction(IFunction function, WritableRaster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, raster.getNumBands());
        // Only the first domain entry is checked; a bound of 1 counts as normalized and one of 255
        // does not.
        boolean normalizedInput = function.getInputDomain()[0].max <= 1.01F;
        boolean normalizedOutput = function.getOutputRange()[0].max <= 1.01F;
        int numBands = raster.getNumBands();
        float[] output = new float[numBands];
        float[] input = new float[numBands];
        // All bands of a row are read first so each pixel's band values can be gathered into input
        // together.
        int[][] srcRows = new int[numBands][width];
        float[][] dstRows = new float[numBands][width];
        for (int y = 0; y < height; y++) {
            for (int band = 0; band < numBands; band++) {
                raster.getSamples(0, y, width, 1, band, srcRows[band]);
            }
            for (int x = 0; x < width; x++) {
                if (normalizedInput) {
                    for (int band = 0; band < numBands; band++) {
                        input[band] = srcRows[band][x] / 255f;
                    }
                } else {
                    for (int band = 0; band < numBands; band++) {
                        input[band] = srcRows[band][x];
                    }
                }
                // function must read numBands inputs and fill numBands outputs, as both arrays are
                // sized by the raster's bands.
                function.compute(output, input);
                if (normalizedOutput) {
                    for (int band = 0; band < numBands; band++) {
                        dstRows[band][x] = Math.max(0f, Math.min(255f, output[band] * 255f));
                    }
                } else {
                    for (int band = 0; band < numBands; band++) {
                        dstRows[band][x] = Math.max(0f, Math.min(255f, output[band]));
                    }
                }
            }
            for (int band = 0; band < numBands; band++) {
                dst.setSamples(0, y, width, 1, band, dstRows[band]);
            }
        }
        return dst;
    }

    /**
     * Applies a two-input, one-output function band by band to matching samples of the two
     * rasters. Width, height and band count are the smallest of the two, so extra area or bands of
     * the larger raster are ignored. Inputs are divided by 255 and outputs multiplied by 255 under
     * the same domain and range test as pixelFunction, but results are not clamped.
     */
    public static WritableRaster imageFunction(IFunction function, WritableRaster raster1, WritableRaster raster2) {
        int width = Math.min(raster1.getWidth(), raster2.getWidth());
        int height = Math.min(raster1.getHeight(), raster2.getHeight());
        int numBands = Math.min(raster1.getNumBands(), raster2.getNumBands());
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, numBands);
        boolean normalizedInput = function.getInputDomain()[0].max <= 1.01F;
        boolean normalizedOutput = function.getOutputRange()[0].max <= 1.01F;
        float[] output = new float[1];
        float[] input = new float[2];
        int[] src1 = new int[width];
        int[] src2 = new int[width];
        float[] dest = new float[width];
        // 1/255, so a multiply replaces the division in the loop; a sample of 255 becomes 1.
        float inv255 = 0.003921569f;
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster1.getSamples(0, y, width, 1, band, src1);
                raster2.getSamples(0, y, width, 1, band, src2);
                for (int x = 0; x < width; x++) {
                    if (normalizedInput) {
                        input[0] = src1[x] * inv255;
                        input[1] = src2[x] * inv255;
                    } else {
                        input[0] = src1[x];
                        input[1] = src2[x];
                    }
                    function.compute(output, input);
                    if (normalizedOutput) {
                        dest[x] = output[0] * 255f;
                    } else {
                        dest[x] = output[0];
                    }
                }
                dst.setSamples(0, y, width, 1, band, dest);
            }
        }
        return dst;
    }

    /**
     * ColorFunction.create turns the composite type into the function used by the overload above.
     */
    public static WritableRaster imageFunction(CompositeType type, WritableRaster raster1, WritableRaster raster2) {
        return imageFunction(ColorFunction.create(type), raster1, raster2);
    }

    /**
     * Combines src with dstIn through an IComposite of the given type and alpha, writing into a
     * new raster compatible with src; the context is created with null colour models and hints,
     * and compose follows the AWT order source, destination in, destination out.
     */
    public static WritableRaster compose(WritableRaster src, WritableRaster dstIn, CompositeType type, float alpha) {
        WritableRaster dstOut = src.createCompatibleWritableRaster();
        new IComposite(type, alpha).createContext(null, null, null).compose(src, dstIn, dstOut);
        return dstOut;
    }

    /**
     * Blurs with a normalized Gaussian kernel of length 2·radius by two scatter passes, each
     * growing the raster by the kernel length, then returns a width by height child at offset
     * (radius, radius) with origin 0,0. Output pixel x gathers source columns x − radius + 1 to x
     * + radius, and likewise rows. The child shares its data with the larger raster.
     */
    public static WritableRaster gaussianBlurE(WritableRaster raster, int radius) {
        WritableRaster src = raster;
        int width = raster.getWidth();
        int height = raster.getHeight();
        return verticalGaussE(horizontalGaussE(src, radius), radius).createWritableChild(radius, radius, width, height, 0, 0, null);
    }

    /**
     * Same crop scheme as gaussianBlurE for any kernel, offset by half its length; for length 5
     * the offset is 2, so output x gathers source columns x − 2 to x + 2.
     */
    public static WritableRaster blurE(WritableRaster raster, float[] kernel) {
        WritableRaster src = raster;
        int width = raster.getWidth();
        int height = raster.getHeight();
        return verticalBlurE(horizontalBlurE(src, kernel), kernel)
                .createWritableChild(kernel.length / 2, kernel.length / 2, width, height, 0, 0, null);
    }

    /**
     * Copies the raster into a compatible one padded by radius on every side, runs gather passes
     * that skip radius samples at each edge, and crops the original size back out at (radius,
     * radius). The padding stays 0, so pixels near the border mix with zeros. Only bands 0 to 2
     * are filtered by the two passes.
     */
    public static WritableRaster gaussianBlurC(WritableRaster raster, int radius) {
        int border = radius + radius;
        int width = raster.getWidth();
        int height = raster.getHeight();
        WritableRaster padded = raster.createCompatibleWritableRaster(width + border, height + border);
        padded.setRect(radius, radius, raster);
        return verticalGaussC(horizontalGaussC(padded, radius), radius).createWritableChild(radius, radius, width, height, 0, 0, null);
    }

    /**
     * Per-pixel standard deviation of bands 0 to 2 in a new one-band float raster, filled by
     * computeStdDev.
     */
    public static WritableRaster stdDev(WritableRaster raster) {
        WritableRaster dst = ImageUtils.createFloatRaster(raster.getWidth(), raster.getHeight(), 1);
        computeStdDev(raster, dst);
        return dst;
    }

    // standard deviation of the three color bands per pixel
    static void computeStdDev(WritableRaster raster, WritableRaster dst) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int[] red = new int[width];
        int[] green = new int[width];
        int[] blue = new int[width];
        float[] dest = new float[width];
        // Every row is computed, as no neighbours are needed.
        for (int y = 0; y < height; y++) {
            raster.getSamples(0, y, width, 1, 0, red);
            raster.getSamples(0, y, width, 1, 1, green);
            raster.getSamples(0, y, width, 1, 2, blue);
            for (int x = 0; x < width; x++) {
                float r = red[x];
                float g = green[x];
                float b = blue[x];
                // Population form, dividing by 3: (0, 0, 255) has mean 85 and gives sqrt(43350/3)
                // ≈ 120.2, while any grey pixel gives 0.
                float mean = (r + g + b) / 3f;
                dest[x] = (float) Math.sqrt(((r - mean) * (r - mean) + (g - mean) * (g - mean) + (b - mean) * (b - mean))
                        / 3f);
            }
            dst.setSamples(0, y, width, 1, 0, dest);
        }
    }

    /**
     * Filters bands 0 to 2 along rows with a normalized Gaussian kernel of even length 2·radius,
     * copying each window into window before the dot product. Output x uses source columns x −
     * radius to x + radius − 1, so the window is centred half a sample left of x; with radius 2, x
     * = 2 uses columns 0 to 3. Columns within radius of either edge are never computed and stay 0.
     */
    public static WritableRaster horizontalGaussC(Raster raster, int radius) {
        int kLength = radius + radius;
        float[] kernel = ImageUtils.createGaussianKernel(kLength);
        ImageUtils.normalize(kernel);
        int width = raster.getWidth();
        int height = raster.getHeight();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height);
        float[] window = new float[kLength];
        float[] dest0 = new float[width];
        float[] dest1 = new float[width];
        float[] dest2 = new float[width];
        float[] src0 = new float[width];
        float[] src1 = new float[width];
        float[] src2 = new float[width];
        for (int y = 0; y < height; y++) {
            raster.getSamples(0, y, width, 1, 0, src0);
            raster.getSamples(0, y, width, 1, 1, src1);
            raster.getSamples(0, y, width, 1, 2, src2);
            // Starting at radius and stopping radius short of the end keeps every window inside
            // the row.
            for (int x = radius; x < width - radius; x++) {
                System.arraycopy(src0, x - radius, window, 0, kLength);
                float sum0 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum0 += window[k] * kernel[k];
                }
                dest0[x] = sum0;

                System.arraycopy(src1, x - radius, window, 0, kLength);
                float sum1 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum1 += window[k] * kernel[k];
                }
                dest1[x] = sum1;

                System.arraycopy(src2, x - radius, window, 0, kLength);
                float sum2 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum2 += window[k] * kernel[k];
                }
                dest2[x] = sum2;
            }
            dst.setSamples(0, y, width, 1, 0, dest0);
            dst.setSamples(0, y, width, 1, 1, dest1);
            dst.setSamples(0, y, width, 1, 2, dest2);
            // Fresh buffers for the next row; the unfiltered edge entries are zero in each.
            dest0 = new float[width];
            dest1 = new float[width];
            dest2 = new float[width];
        }
        return dst;
    }

    /**
     * Column counterpart of horizontalGaussC: the same kernel, window and edge rule applied down
     * each column of bands 0 to 2.
     */
    public static WritableRaster verticalGaussC(Raster raster, int radius) {
        int kLength = radius + radius;
        float[] kernel = ImageUtils.createGaussianKernel(kLength);
        ImageUtils.normalize(kernel);
        int width = raster.getWidth();
        int height = raster.getHeight();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height);
        float[] window = new float[kLength];
        float[] dest0 = new float[height];
        float[] dest1 = new float[height];
        float[] dest2 = new float[height];
        float[] src0 = new float[height];
        float[] src1 = new float[height];
        float[] src2 = new float[height];
        for (int x = 0; x < width; x++) {
            raster.getSamples(x, 0, 1, height, 0, src0);
            raster.getSamples(x, 0, 1, height, 1, src1);
            raster.getSamples(x, 0, 1, height, 2, src2);
            for (int y = radius; y < height - radius; y++) {
                System.arraycopy(src0, y - radius, window, 0, kLength);
                float sum0 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum0 += window[k] * kernel[k];
                }
                dest0[y] = sum0;

                System.arraycopy(src1, y - radius, window, 0, kLength);
                float sum1 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum1 += window[k] * kernel[k];
                }
                dest1[y] = sum1;

                System.arraycopy(src2, y - radius, window, 0, kLength);
                float sum2 = 0f;
                for (int k = 0; k < kLength; k++) {
                    sum2 += window[k] * kernel[k];
                }
                dest2[y] = sum2;
            }
            dst.setSamples(x, 0, 1, height, 0, dest0);
            dst.setSamples(x, 0, 1, height, 1, dest1);
            dst.setSamples(x, 0, 1, height, 2, dest2);
            dest0 = new float[height];
            dest1 = new float[height];
            dest2 = new float[height];
        }
        return dst;
    }

    /**
     * Scatters each sample down its column: sample y adds v·kernel[k] to row y + k, so the output
     * is height + kLength tall and row j holds the sum of src[j − k]·kernel[k]. The output is also
     * width + kLength wide, but columns from width on are never written. Example with kLength 3
     * and a column (10, 20): rows get 10·k0, 10·k1 + 20·k0, 10·k2 + 20·k1, 20·k2, then 0.
     */
    public static WritableRaster verticalBlurE(Raster raster, float[] kernel) {
        int kLength = kernel.length;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int dstWidth = width + kLength;
        int dstHeight = height + kLength;
        int numBands = raster.getNumBands();
        WritableRaster dst = ImageUtils.createFloatRaster(dstWidth, dstHeight, numBands);
        float[] src = new float[height];
        for (int band = 0; band < numBands; band++) {
            for (int x = 0; x < width; x++) {
                raster.getSamples(x, 0, 1, height, band, src);
                // A new array per column because contributions are added with +=; a reused one
                // would still carry the previous column's sums.
                float[] dest = new float[dstHeight];
                for (int y = 0; y < height; y++) {
                    float v = src[y];
                    for (int k = 0; k < kLength; k++) {
                        float contribution = v * kernel[k];
                        dest[y + k] += contribution;
                    }
                }
                dst.setSamples(x, 0, 1, dstHeight, band, dest);
            }
        }
        return dst;
    }

    /**
     * Normalized Gaussian kernel of length 2·radius, passed to verticalBlurE.
     */
    public static WritableRaster verticalGaussE(Raster raster, int radius) {
        float[] kernel = ImageUtils.createGaussianKernel(radius + radius);
        ImageUtils.normalize(kernel);
        return verticalBlurE(raster, kernel);
    }

    /**
     * Row counterpart of verticalBlurE: sample x adds v·kernel[k] to column x + k, giving width +
     * kLength columns; rows from height on are never written.
     */
    public static WritableRaster horizontalBlurE(Raster raster, float[] kernel) {
        int kLength = kernel.length;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int dstWidth = width + kLength;
        int dstHeight = height + kLength;
        int numBands = raster.getNumBands();
        WritableRaster dst = ImageUtils.createFloatRaster(dstWidth, dstHeight, numBands);
        float[] src = new float[width];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, src);
                // Fresh per row for the same reason as in verticalBlurE: contributions accumulate.
                float[] dest = new float[dstWidth];
                for (int x = 0; x < width; x++) {
                    float v = src[x];
                    for (int k = 0; k < kLength; k++) {
                        float contribution = v * kernel[k];
                        dest[x + k] += contribution;
                    }
                }
                dst.setSamples(0, y, dstWidth, 1, band, dest);
            }
        }
        return dst;
    }

    /**
     * Normalized Gaussian kernel of length 2·radius, passed to horizontalBlurE.
     */
    public static WritableRaster horizontalGaussE(Raster raster, int radius) {
        float[] kernel = ImageUtils.createGaussianKernel(radius + radius);
        ImageUtils.normalize(kernel);
        return horizontalBlurE(raster, kernel);
    }

    /**
     * Four-neighbour Laplacian per band, offset by 127 so a flat area gives 127; a pixel of 10
     * with all four neighbours 0 gives −40 + 127 = 87. Three row buffers are rotated so each
     * source row is read only once, and rows beyond the top and bottom count as 0.
     */
    public static WritableRaster laplaceFilter2D(WritableRaster raster) {
        int width = raster.getWidth();
        int height = raster.getHeight();
        int numBands = raster.getNumBands();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, numBands);
        float[] prev = new float[width];
        float[] cur = new float[width];
        float[] next = new float[width];
        float[] dest = new float[width];
        for (int band = 0; band < numBands; band++) {
            // cur still holds the previous band's last row, so it is cleared; after the first
            // rotation it becomes prev, the zero row above row 0.
            Arrays.fill(cur, 0f);
            // Row 0 is loaded into next so the first rotation moves it into cur.
            raster.getSamples(0, 0, width, 1, band, next);
            for (int y = 1; y <= height; y++) {
                // rotate the three row buffers
                float[] tmp = prev;
                prev = cur;
                cur = next;
                next = tmp;
                // After the rotation, cur holds source row y − 1, and its response is written to
                // output row y − 1. Row 0 is compared against zeros above it and the last row
                // against zeros below it. The first and last columns stay zero.
                if (y < height) {
                    raster.getSamples(0, y, width, 1, band, next);
                } else {
                    Arrays.fill(next, 0f);
                }
                for (int x = 1; x < width - 1; x++) {
                    dest[x] = -4f * cur[x] + prev[x] + next[x] + cur[x - 1] + cur[x + 1] + 127f;
                }
                dst.setSamples(0, y - 1, width, 1, band, dest);
            }
        }
        return dst;
    }

    /**
     * The weights sum to 1, so a grey (100, 100, 100) maps to 29.9 + 58.7 + 11.4 = 100.
     */
    public static WritableRaster fromRGBtoGrayscale(WritableRaster src, WritableRaster dst) {
        return fromRGBtoGrayscale(src, dst, 0.299f, 0.587f, 0.114f);
    }

    /**
     * Weighted sum of bands 0 to 2 per pixel, with the products looked up in 256-entry tables, so
     * samples must lie in 0..255 or the lookup throws. Only the first three weights are read, and
     * fewer than three throws. A null dst is replaced by a new one-band byte raster.
     */
    public static WritableRaster fromRGBtoGrayscale(WritableRaster src, WritableRaster dst, float... weights) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst == null) {
            dst = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, width, height, 1, new Point());
        }
        float[] redTable = new float[256];
        float[] greenTable = new float[256];
        float[] blueTable = new float[256];
        float redWeight = weights[0];
        float greenWeight = weights[1];
        float blueWeight = weights[2];
        // Each table holds i·weight for every 8-bit value, turning three multiplications per pixel
        // into lookups.
        for (int i = 0; i < 256; i++) {
            redTable[i] = i * redWeight;
            greenTable[i] = i * greenWeight;
            blueTable[i] = i * blueWeight;
        }
        int[] red = new int[width];
        int[] green = new int[width];
        int[] blue = new int[width];
        float[] dest = new float[width];
        for (int y = 0; y < height; y++) {
            src.getSamples(0, y, width, 1, 0, red);
            src.getSamples(0, y, width, 1, 1, green);
            src.getSamples(0, y, width, 1, 2, blue);
            for (int x = 0; x < width; x++) {
                int r = red[x];
                int g = green[x];
                int b = blue[x];
                dest[x] = redTable[r] + greenTable[g] + blueTable[b];
            }
            dst.setSamples(0, y, width, 1, 0, dest);
        }
        return dst;
    }

    /**
     * Normalized two-dimensional Gaussian of the given radius; passing null makes thresholdBlur
     * derive intensities from the raster itself.
     */
    public static WritableRaster thrBlur(WritableRaster raster, int radius, int threshold) {
        float[][] kernel = ImageUtils.createGaussKernel_2D(radius);
        ImageUtils.normalize(kernel);
        return thresholdBlur(raster, null, kernel, threshold);
    }

    // blurs only between pixels whose intensity differs by less than threshold
    static WritableRaster thresholdBlur(Raster raster, Raster intensityRaster, float[][] kernel, int threshold) {
        // Each source pixel scatters over a kLength by kLength neighbourhood: a neighbour whose
        // intensity differs from the source pixel's by less than threshold receives value·weight,
        // any other receives its own sample·weight, so smoothing does not carry across intensity
        // steps. Example with threshold 10: a source of intensity 100 spreads into a neighbour of
        // 105, while a neighbour of 130 adds back its own value instead.
        int kLength = kernel.length;
        int kCenter = kLength / 2;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int numBands = raster.getNumBands();
        if (intensityRaster == null) {
            // intensity returns the raster itself when it has one band.
            intensityRaster = intensity(raster);
        }
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, numBands);
        // Whole planes are read at once into flat arrays indexed y·width + x.
        float[] intensities = new float[width * height];
        float[] src = new float[width * height];
        intensityRaster.getSamples(0, 0, width, height, 0, intensities);
        for (int band = 0; band < numBands; band++) {
            raster.getSamples(0, 0, width, height, band, src);
            // A new accumulation array per band, since contributions are added.
            float[] dest = new float[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float value = src[y * width + x];
                    float level = intensities[y * width + x];
                    for (int k = 0; k < kLength; k++) {
                        for (int l = 0; l < kLength; l++) {
                            int index = (y + k - kCenter) * width + x + l - kCenter;
                            // Contributions are kept only when the flat index lies inside the
                            // image array.
                            if (index >= 0 && index < dest.length) {
                                if (Math.abs(level - intensities[index]) < threshold) {
                                    dest[index] += value * kernel[k][l];
                                } else {
                                    dest[index] += src[index] * kernel[k][l];
                                }
                            }
                        }
                    }
                }
            }
            dst.setSamples(0, 0, width, height, band, dest);
        }
        return dst;
    }

    /**
     * Target range 0..255.
     */
    public static WritableRaster rescale(WritableRaster raster) {
        return rescale(raster, 0, 255);
    }

    /**
     * Two passes: the first finds the smallest and largest sample over all bands together, and the
     * second maps each sample through a RescaleFunction built from those and low, high. One range
     * is shared by all bands. The result is a new raster compatible with the input, so it keeps
     * the input's data type.
     */
    public static WritableRaster rescale(WritableRaster raster, int low, int high) {
        // The start values lose to any finite sample; on an empty raster they reach
        // RescaleFunction unchanged.
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int numBands = raster.getNumBands();
        float[] samples = new float[width];
        WritableRaster dst = raster.createCompatibleWritableRaster();
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    float v = samples[x];
                    if (v < min) {
                        min = v;
                    }
                    if (v > max) {
                        max = v;
                    }
                }
            }
        }
        RescaleFunction function = new RescaleFunction(min, max, low, high, null);
        float[] input = new float[1];
        float[] output = new float[1];
        for (int band = 0; band < numBands; band++) {
            for (int y = 0; y < height; y++) {
                raster.getSamples(0, y, width, 1, band, samples);
                for (int x = 0; x < width; x++) {
                    input[0] = samples[x];
                    function.compute(output, input);
                    samples[x] = output[0];
                }
                dst.setSamples(0, y, width, 1, band, samples);
            }
        }
        return dst;
    }

    /**
     * Scales each raster by its weight in place, so the caller's rasters are changed, then sums
     * them and rescales the sum to 0..255. The loop follows weights, so more weights than rasters
     * throws, and rasters without a weight enter the sum unscaled.
     */
    public static WritableRaster simpleFusion(WritableRaster[] rasters, float[] weights) {
        for (int i = 0; i < weights.length; i++) {
            multiplyBy(rasters[i], weights[i]);
        }
        WritableRaster sum = addImages(rasters);
        return rescale(sum);
    }

    /**
     * Unweighted sum of the rasters, rescaled to 0..255.
     */
    public static WritableRaster simpleFusion(WritableRaster[] rasters) {
        return rescale(addImages(rasters));
    }

    /**
     * Left fold over pairs through addRasters, so the result's size and band count shrink to the
     * smallest of all inputs. A one-element array returns that raster itself; an empty array
     * throws on rasters[0].
     */
    public static WritableRaster addImages(WritableRaster[] rasters) {
        WritableRaster sum = rasters[0];
        for (int i = 1; i < rasters.length; i++) {
            sum = addRasters(sum, rasters[i]);
        }
        return sum;
    }

    /**
     * Sums through imageFunction with ColorFunction's ADD type, band by band.
     */
    private static WritableRaster addRasters(WritableRaster raster1, WritableRaster raster2) {
        return imageFunction(ColorFunction.create(CompositeType.ADD), raster1, raster2);
    }

    /**
     * Uses the sRGB space.
     */
    public static WritableRaster getLabLuminance(WritableRaster src, WritableRaster dst) {
        return getLabLuminance(src, dst, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB));
    }

    /**
     * Converts each pixel of bands 0 to 2 to Lab with space.rgb2lab and keeps only lab[0]. Samples
     * are read as ints, and a null dst is replaced by a new one-band byte raster.
     */
    public static WritableRaster getLabLuminance(WritableRaster src, WritableRaster dst, RGB_ColorSpace space) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst == null) {
            dst = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, width, height, 1, new Point());
        }
        int[] red = new int[width];
        int[] green = new int[width];
        int[] blue = new int[width];
        float[] dest = new float[width];
        // Reused for every pixel; rgb2lab fills it each time.
        float[] lab = new float[3];
        for (int y = 0; y < height; y++) {
            src.getSamples(0, y, width, 1, 0, red);
            src.getSamples(0, y, width, 1, 1, green);
            src.getSamples(0, y, width, 1, 2, blue);
            for (int x = 0; x < width; x++) {
                space.rgb2lab(red[x], green[x], blue[x], lab);
                dest[x] = lab[0];
            }
            dst.setSamples(0, y, width, 1, 0, dest);
        }
        return dst;
    }

    /**
     * Uses the sRGB space.
     */
    public static WritableRaster fromRGBtoLab(WritableRaster src, WritableRaster dst) {
        return fromRGBtoLab(src, dst, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB));
    }

    /**
     * Full conversion: lab[0], lab[1] and lab[2] go to bands 0, 1 and 2. A null dst becomes a new
     * three-band float raster, so components outside the byte range are kept.
     */
    public static WritableRaster fromRGBtoLab(WritableRaster src, WritableRaster dst, RGB_ColorSpace space) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst == null) {
            dst = ImageUtils.createFloatRaster(width, height, 3);
        }
        int[] red = new int[width];
        int[] green = new int[width];
        int[] blue = new int[width];
        float[] lRow = new float[width];
        float[] aRow = new float[width];
        float[] bRow = new float[width];
        float[] lab = new float[3];
        for (int y = 0; y < height; y++) {
            src.getSamples(0, y, width, 1, 0, red);
            src.getSamples(0, y, width, 1, 1, green);
            src.getSamples(0, y, width, 1, 2, blue);
            for (int x = 0; x < width; x++) {
                space.rgb2lab(red[x], green[x], blue[x], lab);
                lRow[x] = lab[0];
                aRow[x] = lab[1];
                bRow[x] = lab[2];
            }
            dst.setSamples(0, y, width, 1, 0, lRow);
            dst.setSamples(0, y, width, 1, 1, aRow);
            dst.setSamples(0, y, width, 1, 2, bRow);
        }
        return dst;
    }

    /**
     * Uses the sRGB space.
     */
    public static WritableRaster fromLabToRGB(WritableRaster src, WritableRaster dst) {
        return fromLabToRGB(src, dst, RGB_ColorSpace.get(RGB_ColorSpace.RGB_CS_Type.S_RGB));
    }

    /**
     * Reads Lab values from bands 0 to 2 as ints, converts each pixel with space.lab2rgb, and
     * writes the components scaled by 255 to bands 0 to 2. A null dst becomes a new three-band
     * byte raster.
     */
    public static WritableRaster fromLabToRGB(WritableRaster src, WritableRaster dst, RGB_ColorSpace space) {
        int width = src.getWidth();
        int height = src.getHeight();
        if (dst == null) {
            dst = Raster.createBandedRaster(DataBuffer.TYPE_BYTE, width, height, 3, new Point());
        }
        int[] lRow = new int[width];
        int[] aRow = new int[width];
        int[] bRow = new int[width];
        float[] red = new float[width];
        float[] green = new float[width];
        float[] blue = new float[width];
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            src.getSamples(0, y, width, 1, 0, lRow);
            src.getSamples(0, y, width, 1, 1, aRow);
            src.getSamples(0, y, width, 1, 2, bRow);
            for (int x = 0; x < width; x++) {
                space.lab2rgb(lRow[x], aRow[x], bRow[x], rgb);
                // Negative components are set to zero, and components above 1 exceed 255.
                red[x] = Math.max(0f, rgb[0] * 255f);
                green[x] = Math.max(0f, rgb[1] * 255f);
                blue[x] = Math.max(0f, rgb[2] * 255f);
            }
            dst.setSamples(0, y, width, 1, 0, red);
            dst.setSamples(0, y, width, 1, 1, green);
            dst.setSamples(0, y, width, 1, 2, blue);
        }
        return dst;
    }

    /**
     * Normalized two-dimensional Gaussian of the given radius, applied by the kernel overload.
     */
    public static WritableRaster blur(WritableRaster raster, int radius) {
        float[][] kernel = ImageUtils.createGaussKernel_2D(radius);
        ImageUtils.normalize(kernel);
        return blur(raster, kernel);
    }

    /**
     * Scatter form: each pixel adds value·kernel[k][l] to the pixel at offset (k − kCenter, l −
     * kCenter), so for a symmetric kernel each output is the kernel-weighted sum of its
     * neighbourhood. Each band is read whole into flat arrays indexed y·width + x.
     */
    public static WritableRaster blur(Raster raster, float[][] kernel) {
        int kLength = kernel.length;
        int kCenter = kLength / 2;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int numBands = raster.getNumBands();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src = new float[width * height];
        for (int band = 0; band < numBands; band++) {
            // Fresh per band because contributions accumulate with +=.
            float[] dest = new float[width * height];
            raster.getSamples(0, 0, width, height, band, src);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float value = src[y * width + x];
                    int top = y - kCenter;
                    int left = x - kCenter;
                    for (int k = 0; k < kLength; k++) {
                        for (int l = 0; l < kLength; l++) {
                            int index = (top + k) * width + left + l;
                            if (index >= 0 && index < dest.length) {
                                dest[index] += value * kernel[k][l];
                            }
                        }
                    }
                }
            }
            dst.setSamples(0, 0, width, height, band, dest);
        }
        return dst;
    }

    /**
     * Starts each band from a copy of the source and, for each pixel of value v and each neighbour
     * i in the kernel window, adds (src[i] − v)·weight to i, pushing each pixel away from its
     * surroundings. Example with a 3 by 3 kernel of 0.1 everywhere and a lone 100 among zeros: the
     * bright pixel gains 100·0.1 from each of its 8 neighbours and reaches 180, and each neighbour
     * gets (0 − 100)·0.1 = −10. The centre weight adds nothing, as its difference is 0.
     */
    public static WritableRaster sharpen(Raster raster, float[][] kernel) {
        int kLength = kernel.length;
        int kCenter = kLength / 2;
        int width = raster.getWidth();
        int height = raster.getHeight();
        int numBands = raster.getNumBands();
        WritableRaster dst = ImageUtils.createFloatRaster(width, height, numBands);
        float[] src = new float[width * height];
        for (int band = 0; band < numBands; band++) {
            float[] dest = new float[width * height];
            raster.getSamples(0, 0, width, height, band, src);
            // Accumulation starts from the original values, so only the differences are added on
            // top.
            System.arraycopy(src, 0, dest, 0, dest.length);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float value = src[y * width + x];
                    int top = y - kCenter;
                    int left = x - kCenter;
                    for (int k = 0; k < kLength; k++) {
                        for (int l = 0; l < kLength; l++) {
                            int index = (top + k) * width + left + l;
                            if (index >= 0 && index < dest.length) {
                                dest[index] += (src[index] - value) * kernel[k][l];
                            }
                        }
                    }
                }
            }
            dst.setSamples(0, 0, width, height, band, dest);
        }
        return dst;
    }

    /**
     * Callback form of a raster-to-raster operation: an implementation takes any raster and
     * returns a writable result.
     */
    public interface Filter {
        WritableRaster filter(Raster raster);
    }
}
