/*
 * Blends a source raster with a modulator raster pixel by pixel, in three-band and one-band
 * variants, each in an H and an L form. Each variant walks only the overlap of the two rasters
 * (the smaller width and height). It maps 8-bit samples to 0..1 floats through the shared lookup
 * tables, mixes them with a luminance-weighted formula, clamps to 0..255 and writes one row at a
 * time to the destination. The L forms invert the weights, and compose3L then pulls the result
 * back toward the source sample by multiplier times a Gaussian-derived factor. The bi and raster
 * fields hold a modulator for subclasses to pick up.
 */
package com.cytania.image;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Superclass for image composition operations
 *
 */
@SuppressWarnings({"MagicNumber"})
abstract class AbstractComposeOp extends AbstractBufferedImageOp {
    // Maps an 8-bit sample to 0..1, so 51 becomes 0.2; every sample fed to these tables must be
    // 0..255 or the lookup throws ArrayIndexOutOfBoundsException.
    static final float[] unitTable = createScaleTable(1);

    // Per-sample weight for the final blend in compose3L, cut from a Gaussian kernel; see
    // createBlurTable.
    static final float[] blurTable = createBlurTable();

    // thirdTable and quarterTable map 255 to 1/3 and 1/4; the compose methods here read only
    // unitTable and blurTable.
    static final float[] thirdTable = createScaleTable(1f / 3);

    static final float[] quarterTable = createScaleTable(1f / 4);

    // Modulator image set by subclasses; ComposeOp prefers it over raster and over the source
    // itself.
    protected BufferedImage bi;
    protected Raster raster;

    // Strength of the pull toward the compose result in compose3L: 0 leaves source samples
    // unchanged, 1 applies the full blurTable weight.
    float multiplier = 1;

    // Entry i is i/255 times scale, so createScaleTable(0.25) maps 255 to 0.25 and 102 to 0.1.
    static float[] createScaleTable(float scale) {
        float[] result = new float[256];
        for (int i = 0; i < result.length; i++) {
            result[i] = (i / 255f) * scale;
        }

        return result;
    }

    // Takes a Gaussian kernel built for size 200, drops its first 100 entries and keeps the next
    // 256 as weights, so entry 0 is the kernel value at index 100; positions past the kernel's end
    // stay 0.
    static float[] createBlurTable() {
        float[] result = new float[256];
        int size = 200;
        float[] kernel2 = createShiftedGaussian(size, -size / 2);
        System.arraycopy(kernel2, 0, result, 0, result.length);

        return result;
    }

    // Copies the kernel into a zeroed 600-slot array: a negative shift drops the first -shift
    // kernel entries, a positive one pads with shift zeros in front; System.arraycopy throws if
    // the copy does not fit.
    private static float[] createShiftedGaussian(int size, int shift) {
        float[] result = new float[600];
        float[] kernel = ImageUtils.createGaussianKernel(size);
        if (shift < 0) {
            System.arraycopy(kernel, -shift, result, 0, kernel.length + shift);
        } else {
            System.arraycopy(kernel, 0, result, shift, kernel.length);
        }
        return result;
    }

    public AbstractComposeOp() {
        super();
    }

    public AbstractComposeOp(RenderingHints hints) {
        super(hints);
    }

    public float getMultiplier() {
        return multiplier;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }

    /**
     * high precision
     *
     * @param src      source
     * @param modulator the image used to modulate the first
     * @param dst      destination
     */
    protected void compose3H(Raster src, Raster modulator, WritableRaster dst) {
        // Only the first three bands of each pixel are read, and each row is written as packed
        // 0xAARRGGBB ints through setDataElements, so dst must hold one int per pixel, as
        // TYPE_INT_ARGB does; alpha is always 0xff.
        int sw = src.getWidth();
        int sh = src.getHeight();
        int mw = modulator.getWidth();
        int mh = modulator.getHeight();
        int width = Math.min(sw, mw);
        int height = Math.min(sh, mh);

        int[] sp = new int[src.getNumBands()];
        int[] mp = new int[modulator.getNumBands()];
        int[] dp = new int[width];

        // Holds the three clamped channel bytes of the current pixel until they are packed.
        int[] t = new int[3];

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, sp);
                modulator.getPixel(x, y, mp);

                // Luminance is 0.3 times each of the first three bands, so white gives 229.5,
                // truncated to index 229 (about 0.898).
                float s = AbstractComposeOp.unitTable[(int) luminance(sp)];
                float mLum = AbstractComposeOp.unitTable[(int) luminance(mp)];
                float m = 1f;

                for (int b = 0; b < 3; b++) {
                    float v1 = AbstractComposeOp.unitTable[sp[b]];
                    float v2 = AbstractComposeOp.unitTable[mp[b]];
                    float mult = v2 * v1;
                    float v3 = AbstractComposeOp.unitTable[mp[b]];
                    float v4 = AbstractComposeOp.unitTable[sp[b]];

                    // With m fixed at 1, weight equals s. Example: s=0.5, mLum=0.5, modulator band
                    // v3=0.4, source band v4=0.6 gives an inner mix of 0.5*0.6+0.5*0.24=0.42, then
                    // 0.5*(0.5*0.4+0.5*0.42)+0.5*0.4=0.405, so clr=103.
                    float weight = s / m;
                    int clr = (int) (255 *
                            (s * (((1 - weight) * v3) + (weight * (((1 - mLum) * v4) + (mLum * mult))))
                                    + ((1 - s) * v3)));
                    // Clamping before the mask makes out-of-range results saturate instead of
                    // wrapping in the & 0xff.
                    if (clr > 255) {
                        clr = 255;
                    }
                    if (clr < 0) {
                        clr = 0;
                    }
                    t[b] = clr & 0xff;
                }
                dp[x] = 0xff000000 | t[0] << 16 | t[1] << 8 | t[2];
            }
            // Writes width pixels starting at column 0; columns past width in a wider dst keep
            // their old values.
            dst.setDataElements(0, y, width, 1, dp);
        }
    }

    /**
     * low precision
     *
     * @param src      source
     * @param modulator the image used to modulate the first
     * @param dst      destination
     */
    protected void compose3L(Raster src, Raster modulator, WritableRaster dst) {
        // Same overlap walk as compose3H, but each band is written with setSamples to bands 0 to
        // 2, so dst needs at least three bands; the values are kept as floats in channels and
        // converted by the raster.
        int sw = src.getWidth();
        int sh = src.getHeight();
        int mw = modulator.getWidth();
        int mh = modulator.getHeight();
        int width = Math.min(sw, mw);
        int height = Math.min(sh, mh);

        int[] sp = new int[src.getNumBands()];
        int[] mp = new int[modulator.getNumBands()];
        float[][] channels = new float[3][width];

        int[] t = new int[3];

        int index = 0;

        // m is an additive lift on every band value; at 0 the Math.min(1f, ... + m) calls leave
        // the 0..1 values unchanged.
        float m = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, sp);
                modulator.getPixel(x, y, mp);
                float _s = AbstractComposeOp.unitTable[(int) luminance(sp)];
                float mLum = AbstractComposeOp.unitTable[(int) luminance(mp)];
                // Inverted weights: a luminance value of 0.898 gives s = 1 - 0.808 = 0.192, and
                // black gives 1, so darker pixels weigh more.
                float s = Math.min(1f, 1 - (_s * 0.9f));
                float M = Math.min(1f, 1 - (mLum * 0.9f));
                float divisor = 1f;

                for (int b = 0; b < 3; b++) {
                    int sb = sp[b];
                    float S = Math.min(1f, AbstractComposeOp.unitTable[sb] + m);
                    float s1 = Math.min(1f, AbstractComposeOp.unitTable[mp[b]] + m);
                    // Screen combination of the two band values: 0.5 and 0.5 give 0.75.
                    float S1 = s1 + S - (s1 * S);
                    float v3 = Math.min(1f, AbstractComposeOp.unitTable[mp[b]] + m);
                    float v4 = Math.min(1f, AbstractComposeOp.unitTable[sb] + m);

                    float weight = s / divisor;
                    int clr = (int) (255 *
                            (s * (((1 - weight) * v3) + (weight * (((1 - M) * v4) + (M * S1))))
                                    + ((1 - s) * v3)));
                    if (clr > 255) {
                        clr = 255;
                    }
                    if (clr < 0) {
                        clr = 0;
                    }
                    // Moves the source sample toward clr by multiplier times blurTable[sb], a
                    // weight chosen by the sample value, not the position; sb=100, clr=180,
                    // multiplier 1 and a weight of 0.25 give 100 + 80*0.25 = 120.
                    int res = (int) (sb + ((clr & 0xff) - sb) * multiplier * AbstractComposeOp.blurTable[sb]);
                    t[b] = res;
                    channels[b][index] = res;
                }
                index++;
            }
            // index counts columns within the row and must restart at 0 before the next row fills
            // channels.
            index = 0;
            dst.setSamples(0, y, width, 1, 0, channels[0]);
            dst.setSamples(0, y, width, 1, 1, channels[1]);
            dst.setSamples(0, y, width, 1, 2, channels[2]);

        }
    }

    /**
     * high precision
     *
     * @param src      source
     * @param modulator the image used to modulate the first
     * @param dst      destination
     */
    protected void compose1H(Raster src, Raster modulator, WritableRaster dst) {
        // One-band form of compose3H: only band 0 of each raster is read, and the row goes to band
        // 0 with setSamples.
        int sw = src.getWidth();
        int sh = src.getHeight();
        int mw = modulator.getWidth();
        int mh = modulator.getHeight();
        int width = Math.min(sw, mw);
        int height = Math.min(sh, mh);

        int[] sp = new int[src.getNumBands()];
        int[] mp = new int[modulator.getNumBands()];

        int[] dp = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, sp);
                modulator.getPixel(x, y, mp);

                // Here s and mLum are the band-0 values themselves. Example: source 0.5, modulator
                // 0.4 gives an inner mix of 0.6*0.5+0.4*0.2=0.38, then
                // 0.5*(0.5*0.4+0.5*0.38)+0.5*0.4=0.395, so clr=100.
                float s = AbstractComposeOp.unitTable[sp[0]];
                float mLum = AbstractComposeOp.unitTable[mp[0]];
                float m = 1f;

                for (int b = 0; b < 1; b++) {
                    float v1 = AbstractComposeOp.unitTable[sp[b]];
                    float v2 = AbstractComposeOp.unitTable[mp[b]];
                    float mult = v2 * v1;
                    float v3 = AbstractComposeOp.unitTable[mp[b]];
                    float v4 = AbstractComposeOp.unitTable[sp[b]];

                    float weight = s / m;
                    int clr = (int) (255 *
                            (s * (((1 - weight) * v3) + (weight * (((1 - mLum) * v4) + (mLum * mult))))
                                    + ((1 - s) * v3)));
                    if (clr > 255) {
                        clr = 255;
                    }
                    if (clr < 0) {
                        clr = 0;
                    }
                    dp[x] = clr & 0xff;
                }
            }
            dst.setSamples(0, y, width, 1, 0, dp);
        }
    }

    /**
     * low precision
     *
     * @param src      source
     * @param modulator the image used to modulate the first
     * @param dst      destination
     */
    protected void compose1L(Raster src, Raster modulator, WritableRaster dst) {
        // One-band L mix: it inverts s and M as compose3L does but has no m lift and no multiplier
        // or blurTable blend, so the clamped clr goes straight to band 0.
        int sw = src.getWidth();
        int sh = src.getHeight();
        int mw = modulator.getWidth();
        int mh = modulator.getHeight();
        int width = Math.min(sw, mw);
        int height = Math.min(sh, mh);

        int[] sp = new int[src.getNumBands()];
        int[] mp = new int[modulator.getNumBands()];

        int[] dp = new int[width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, sp);
                modulator.getPixel(x, y, mp);

                float _s = AbstractComposeOp.unitTable[sp[0]];
                float mLum = AbstractComposeOp.unitTable[mp[0]];
                float s = Math.min(1f, 1 - (_s * 0.9f));
                float M = Math.min(1f, 1 - (mLum * 0.9f));
                float m = 1f;

                for (int b = 0; b < 1; b++) {
                    int sb = sp[b];
                    float S = AbstractComposeOp.unitTable[sb];
                    float s1 = AbstractComposeOp.unitTable[mp[b]];
                    float S1 = s1 + S - (s1 * S);
                    float v3 = AbstractComposeOp.unitTable[mp[b]];
                    float v4 = AbstractComposeOp.unitTable[sb];

                    float weight = s / m;
                    int clr = (int) (255 *
                            (s * (((1 - weight) * v3) + (weight * (((1 - M) * v4) + (M * S1))))
                                    + ((1 - s) * v3)));
                    if (clr > 255) {
                        clr = 255;
                    }
                    if (clr < 0) {
                        clr = 0;
                    }
                    dp[x] = clr & 0xff;
                }
            }
            dst.setSamples(0, y, width, 1, 0, dp);
        }
    }

    // Reads bands 0 to 2, so callers need at least three bands; the weights sum to 0.9, keeping
    // the result at most 229.5 and thus a valid unitTable index once truncated.
    private float luminance(int[] c) {
        return 0.3f * c[0] + 0.3f * c[1] + 0.3f * c[2];
    }

}
