/*
 * Blends two tiled images sample by sample into a new tiled image, using one of sixteen integer
 * blend modes. The static create method first gives each input an alpha sample, through
 * CreateAlphaOp or a ConstantOp, and then calls the constructor. The constructor checks that tile
 * size, sample count and colour space match, and for ten modes it precomputes one lookup table per
 * colour sample through a Helper. createTile then reads those tables pixel by pixel, compositing
 * with alpha when present; it uses a per-sample min or max for darken and lighten, and a
 * ColorProcessor2 for hue, saturation, color and luminosity. The static float functions below work
 * on samples normalized to 0..1 and supply the per-channel and three-channel blend formulas.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class BlendOp extends MultiSourceImageOp {

    public static final int BLEND_MODE_NORMAL = 0;
    public static final int BLEND_MODE_MULTIPLY = 1;
    public static final int BLEND_MODE_SCREEN = 2;
    public static final int BLEND_MODE_OVERLAY = 3;
    public static final int BLEND_MODE_DARKEN = 4;
    public static final int BLEND_MODE_LIGHTEN = 5;
    public static final int BLEND_MODE_COLOR_DODGE = 6;
    public static final int BLEND_MODE_COLOR_BURN = 7;
    public static final int BLEND_MODE_HARD_LIGHT = 8;
    public static final int BLEND_MODE_SOFT_LIGHT = 9;
    public static final int BLEND_MODE_DIFFERENCE = 10;
    public static final int BLEND_MODE_EXCLUSION = 11;
    public static final int BLEND_MODE_HUE = 12;
    public static final int BLEND_MODE_SATURATION = 13;
    public static final int BLEND_MODE_COLOR = 14;
    public static final int BLEND_MODE_LUMINOSITY = 15;

    /**
     * Kept for createMinTile, createMaxTile and createNonSeparableTile, which fetch the base tile
     * again to seed their result tile.
     */
    TiledImage baseImage;
    TiledImage blendImage;
    /**
     * Fixed for the life of the op; it picks both the Helper used to fill the tables and the path
     * createTile takes.
     */
    protected final int blendMode;
    /**
     * True for the ten modes where one output sample depends only on the same sample in both
     * inputs, so it can be read from a precomputed table.
     */
    protected boolean useTables;
    /**
     * One flattened table per colour sample, excluding the trailing alpha sample; for b bits it
     * holds 2^b × 2^b entries, with the row chosen by the base sample and the column by the blend
     * sample.
     */
    int[][] blendTables;

    /**
     * Filled by fillAlphaTables; both are indexed as row × size + column with size 2^bits, and
     * their values are normalized by size rather than size − 1.
     */
    float[] blendedAlphaTable;
    float[] alphaDivTable;

    /**
     * Built once when the class loads; STRINGS[0] is passed to getColorIndex and the other entries
     * serve as exception messages.
     */
    private static final String[] STRINGS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // XOR-decodes an encoded string constant
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with the character position in groups of five, so the same character
            // maps differently at different offsets.
            switch (i % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal decoded constants share one String
        // object.
        return new String(chars).intern();
    }

    /**
     * Both images must share a colour space before either is wrapped; the per-image alpha values
     * are unboxed only on the path that needs them.
     */
    public static BlendOp create(int blendMode, TiledImage baseImage, TiledImage blendImage, Float baseAlpha, Float blendAlpha) {
        if (baseImage.getColorInfo().colorSpace != blendImage.getColorInfo().colorSpace) {
            throw new RuntimeException(STRINGS[3]);
        }

        TiledImage base = baseImage;

        // An image without alpha is wrapped in CreateAlphaOp with the requested opacity; an image
        // that already has alpha goes through createAlphaConstant instead.
        if (!baseImage.getColorInfo().hasAlpha()) {
            base = new CreateAlphaOp(baseImage, baseAlpha.floatValue());
            if (TiledImageOp.debugFlag != 0) {
                base = createAlphaConstant(base, baseAlpha);
            }
        } else {
            base = createAlphaConstant(baseImage, baseAlpha);
        }

        TiledImage blend = blendImage;
        if (!blendImage.getColorInfo().hasAlpha()) {
            blend = new CreateAlphaOp(blendImage, blendAlpha.floatValue());
            if (TiledImageOp.debugFlag != 0) {
                blend = createAlphaConstant(blend, blendAlpha);
            }
        } else {
            blend = createAlphaConstant(blendImage, blendAlpha);
        }
        return new BlendOp(blendMode, base, blend);
    }

    /**
     * Builds a ConstantOp over the image from two per-sample templates that are zero everywhere
     * except at the index getColorIndex returns for STRINGS[0].
     */
    static ConstantOp createAlphaConstant(TiledImage image, float alpha) {
        int[] sampleIndexes = sampleIndexTemplate(image.getColorInfo());
        float[] floats = sampleValueTemplate(image.getColorInfo(), alpha);
        return new ConstantOp(image, sampleIndexes, floats);
    }

    /**
     * With 4 samples per pixel and that index at 3, the result is {0, 0, 0, 2}.
     */
    static int[] sampleIndexTemplate(ColorInfo info) {
        int[] indexes = new int[info.samplesPerPixel];
        indexes[info.getColorIndex(STRINGS[0])] = 2;
        return indexes;
    }

    /**
     * Same layout as sampleIndexTemplate, with value in that slot; for value 0.5 and index 3 the
     * result is {0, 0, 0, 0.5}.
     */
    static float[] sampleValueTemplate(ColorInfo info, float value) {
        float[] floats = new float[info.samplesPerPixel];
        floats[info.getColorIndex(STRINGS[0])] = value;
        return floats;
    }


    /**
     * Blends blendImage with baseImage. Both images need the same tile size,
     * samples per pixel and colour space.
     *
     * @param blendMode one of the BLEND_MODE_ constants, e.g. BLEND_MODE_MULTIPLY.
     * @param baseImage first source image.
     * @param blendImage second source image.
     */
    public BlendOp(int blendMode, TiledImage baseImage, TiledImage blendImage) {
        // super receives the base image and registerSource adds the blend image second, which is
        // the order in which createTile reads srcTiles[0] and srcTiles[1].
        super(baseImage);
        registerSource(blendImage);

        // Tiles are combined at matching pixel positions, so both images must use the same tile
        // width and height; overall image size is not compared here.
        if (baseImage.getImageBounds().tileWidth != blendImage.getImageBounds().tileWidth ||
                baseImage.getImageBounds().tileHeight != blendImage.getImageBounds().tileHeight) {
            throw new RuntimeException(STRINGS[5]);
        }
        if (baseImage.getColorInfo().samplesPerPixel != blendImage.getColorInfo().samplesPerPixel) {
            throw new RuntimeException(STRINGS[3]);
        }
        if (baseImage.getColorInfo().colorSpace != blendImage.getColorInfo().colorSpace) {
            throw new RuntimeException(STRINGS[3]);
        }
        // Greyscale, RGB and CMYK are accepted; any other colour space leaves the switch and
        // reaches the exception below, as does a nonzero TiledImageOp.debugFlag.
        switch (baseImage.getColorInfo().colorSpace) {
            case GREYSCALE:
            case RGB:
            case CMYK:
                if (TiledImageOp.debugFlag != 0) {
                    break;
                }
                this.baseImage = baseImage;
                this.blendImage = blendImage;
                this.blendMode = blendMode;
                // Tables are built here, so their cost is paid once per op rather than once per
                // tile.
                useTables = useTables(blendMode);
                if (useTables) {
                    int spp = baseImage.getColorInfo().samplesPerPixel;
                    // createTile treats the last sample as alpha and composites it separately, so
                    // dropping one table leaves tables for samples 0 to spp − 2.
                    if (colorInfo.hasAlpha()) {
                        spp--;
                    }
                    blendTables = new int[spp][];
                    fillTables();
                }
                return;
        }
        throw new RuntimeException(STRINGS[4]);
    }

    /**
     * Darken, lighten and the four hue, saturation, color and luminosity modes return false and
     * get dedicated tile methods in createTile.
     */
    protected boolean useTables(int blendMode) {
        switch (blendMode) {
            case BLEND_MODE_NORMAL:
            case BLEND_MODE_MULTIPLY:
            case BLEND_MODE_SCREEN:
            case BLEND_MODE_OVERLAY:
            case BLEND_MODE_COLOR_DODGE:
            case BLEND_MODE_COLOR_BURN:
            case BLEND_MODE_HARD_LIGHT:
            case BLEND_MODE_SOFT_LIGHT:
            case BLEND_MODE_DIFFERENCE:
            case BLEND_MODE_EXCLUSION:
                return true;
            default:
                return false;
        }
    }

    /**
     * Needs blendTables already allocated at its final length; createHelper returns a Helper for
     * every mode that useTables accepts, so helper is non-null here.
     */
    protected void fillTables() {
        if (colorInfo.hasAlpha()) {
            fillAlphaTables();
        }
        Helper helper = createHelper();
        for (int t = 0; t < blendTables.length; t++) {
            int bits = colorInfo.getBitsPerSample(t);
            int size = 1 << bits;
            blendTables[t] = new int[size * size];

            // Both maxima equal size − 1, so row and column values are normalized to 0..1
            // inclusive.
            float colorMax = size - 1;
            float alphaMax = size - 1;
            for (int alpha = 0; alpha <= alphaMax; alpha++) {
                for (int color = 0; color <= colorMax; color++) {
                    float bv = helper.processColors(color / colorMax, alpha / alphaMax);
                    // At 8 bits size is 256, so row 100 and column 50 land at 100 × 256 + 50 =
                    // 25650, holding processColors(50/255, 100/255); createTile reads the same
                    // slot as base sample × scale + blend sample.
                    int index = alpha * size + color;
                    // Adding 0.5 before the int cast rounds to nearest: a blended value of 0.5
                    // gives 127.5 + 0.5 = 128.
                    blendTables[t][index] = (int) (bv * colorMax + 0.5f);
                }
            }
        }
    }

    /**
     * Bit depth comes from the sample whose index getColorIndex returns for STRINGS[0]; size is
     * 2^bits.
     */
    private void fillAlphaTables() {
        int bits = colorInfo.getBitsPerSample(colorInfo.getColorIndex(STRINGS[0]));
        int size = 1 << bits;
        float alphaMax = size;

        blendedAlphaTable = new float[size * size];
        for (int alpha = 0; alpha < alphaMax; alpha++) {

            for (int alphab = 0; alphab < alphaMax; alphab++) {
                // Each entry is the screen of two normalized values: at 8 bits, row 128 and column
                // 128 give 0.5 + 0.5 − 0.25 = 0.75.
                float blendedAlpha = screen(alpha / alphaMax, alphab / alphaMax);
                int index = (alpha * size + alphab);
                blendedAlphaTable[index] = blendedAlpha;
            }
        }
        // Each entry divides the column value by the row value, the same form of ratio createTile
        // computes as alphaFactor.
        alphaDivTable = new float[size * size];
        for (int blendedAlphaInt = 0; blendedAlphaInt < alphaMax; blendedAlphaInt++) {
            float blendedAlpha = blendedAlphaInt / alphaMax;
            for (int alphaInt = 0; alphaInt < alphaMax; alphaInt++) {
                alphaDivTable[blendedAlphaInt * size + alphaInt] = alphaInt / alphaMax / blendedAlpha;
            }
        }
    }

    /**
     * Chooses a processor by mode and colour space; greyscale, or any mode other than these four,
     * reaches the exception.
     */
    ColorProcessor2 createColorProcessor() {
        switch (blendMode) {
            case BLEND_MODE_HUE:
                if (colorInfo.colorSpace == ColorConstants.CS.CMYK) {
                    return new HueCmykProcessor(this, colorInfo);
                } else if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
                    return new HueRgbProcessor(this, colorInfo);
                }
                break;
            case BLEND_MODE_COLOR:
                if (colorInfo.colorSpace == ColorConstants.CS.CMYK) {
                    return new ColorCmykProcessor(this, colorInfo);
                } else if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
                    return new ColorRgbProcessor(this, colorInfo);
                }
                break;
            case BLEND_MODE_LUMINOSITY:
                if (colorInfo.colorSpace == ColorConstants.CS.CMYK) {
                    return new LuminosityCmykProcessor(this, colorInfo);
                } else if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
                    return new LuminosityRgbProcessor(this, colorInfo);
                }
                break;
            case BLEND_MODE_SATURATION:
                if (colorInfo.colorSpace == ColorConstants.CS.CMYK) {
                    return new SaturationCmykProcessor(this, colorInfo);
                } else if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
                    return new SaturationRgbProcessor(this, colorInfo);
                }
                break;
        }
        throw new RuntimeException(STRINGS[2]);
    }

    /**
     * Returns null for the modes useTables rejects; fillTables is only called when useTables is
     * true.
     */
    protected Helper createHelper() {
        switch (blendMode) {
            case BLEND_MODE_NORMAL:
                return new NormalHelper(this);
            case BLEND_MODE_MULTIPLY:
                return new MultiplyHelper(this);
            case BLEND_MODE_SCREEN:
                return new ScreenHelper(this);
            case BLEND_MODE_OVERLAY:
                return new OverlayHelper(this);
            case BLEND_MODE_COLOR_DODGE:
                return new ColorDodgeHelper(this);
            case BLEND_MODE_COLOR_BURN:
                return new ColorBurnHelper(this);
            case BLEND_MODE_HARD_LIGHT:
                return new HardLightHelper(this);
            case BLEND_MODE_SOFT_LIGHT:
                return new SoftLightHelper(this);
            case BLEND_MODE_DIFFERENCE:
                return new DifferenceHelper(this);
            case BLEND_MODE_EXCLUSION:
                return new ExclusionHelper(this);
        }
        return null;
    }

    /**
     * One of four paths fills the result tile; a mode outside all of them yields null.
     */
    @Override
    public TileInfo createTile(TileInfo[] srcTiles, int tx, int ty) {

        // The table path runs only when useTables is set and TiledImageOp.debugFlag is zero;
        // otherwise control falls through to the mode checks below.
        if (useTables) {
            TileInfo srcTile1 = srcTiles[0];
            TileInfo srcTile2 = srcTiles[1];
            TileInfo result = TileInfo.createTileInfo(this, srcTile1, tx, ty, 3);

            boolean hasAlpha = colorInfo.hasAlpha();
            int[] sample1 = new int[colorInfo.samplesPerPixel];
            int[] sample2 = new int[colorInfo.samplesPerPixel];
            int[] sample3 = new int[colorInfo.samplesPerPixel];
            int[] bitsPerSample = colorInfo.getBitsPerSample();
            // scales[i] is the row stride of table i, 2^bits, so a base sample of 3 and a blend
            // sample of 7 at 8 bits read entry 3 × 256 + 7 = 775.
            int[] scales = new int[colorInfo.samplesPerPixel];
            for (int i = 0; i < scales.length; i++) {
                scales[i] = 1 << bitsPerSample[i];
            }

            int h = srcTile1.height;
            int w = srcTile1.width;

            if (TiledImageOp.debugFlag == 0) {
                if (!hasAlpha) {
                    for (int y = 0; y < h; y++) {
                        for (int x = 0; x < w; x++) {
                            srcTile1.getPixel(x, y, sample1);
                            srcTile2.getPixel(x, y, sample2);
                            for (int sIndex = 0; sIndex < sample3.length; sIndex++) {
                                sample3[sIndex] = blendTables[sIndex][sample1[sIndex] * scales[sIndex] + sample2[sIndex]];
                            }
                            result.setPixel(x, y, sample3);
                        }
                    }
                } else {
                    // The last sample of both pixels is handled as alpha, matching the tables
                    // built for every other sample.
                    int alpha1Index = sample1.length - 1;
                    int alpha2Index = alpha1Index;
                    // scale is the largest value of the sample getColorIndex returns for
                    // STRINGS[0], e.g. 255 at 8 bits; dividing by it brings both alphas into 0..1.
                    float scale = (1 << colorInfo.getBitsPerSample(colorInfo.getColorIndex(STRINGS[0]))) - 1;
                    for (int y = 0; y < imageBounds.tileHeight; y++) {
                        for (int x = 0; x < imageBounds.tileWidth; x++) {
                            srcTile1.getPixel(x, y, sample1);
                            srcTile2.getPixel(x, y, sample2);

                            float alpha1 = sample1[alpha1Index] / scale;
                            float alpha2 = sample2[alpha2Index] / scale;
                            // Combined opacity is the screen of the two alphas: alpha1 = alpha2 =
                            // 0.5 gives 0.75, so alphaFactor is 0.5 / 0.75 ≈ 0.667.
                            float blendedAlpha = screen(alpha1, alpha2);
                            float alphaFactor = alpha1 / blendedAlpha;

                            for (int sIndex = 0; sIndex < blendTables.length; sIndex++) {
                                int tableIndex = sample1[sIndex] * scales[sIndex] + sample2[sIndex];
                                int separateColor = blendTables[sIndex][tableIndex];
                                // The table result is first mixed with the base sample by the
                                // blend alpha, and that mix is then mixed with the blend sample by
                                // alphaFactor. With alpha2 0.5, alphaFactor 0.667, base 100, blend
                                // 200 and table 150, the inner mix is 125 and the result is about
                                // 0.333 × 200 + 0.667 × 125 ≈ 150 before the truncating cast.
                                sample3[sIndex] = (int) ((1 - alphaFactor) * sample2[sIndex]
                                        + alphaFactor * ((1 - alpha2) * sample1[sIndex] + alpha2 * separateColor));
                            }
                            // The cast truncates, so 0.75 × 255 = 191.25 stores 191.
                            sample3[alpha1Index] = (int) (blendedAlpha * scale);
                            result.setPixel(x, y, sample3);
                        }
                    }
                }
                return result;
            }
        }
        // Darken and lighten compare raw integer samples, so they need no normalization and no
        // table.
        if (blendMode == BLEND_MODE_DARKEN) {
            return createMinTile(srcTiles, tx, ty);
        } else if (blendMode == BLEND_MODE_LIGHTEN) {
            return createMaxTile(srcTiles, tx, ty);
        } else if (blendMode == BLEND_MODE_HUE ||
                blendMode == BLEND_MODE_COLOR ||
                blendMode == BLEND_MODE_SATURATION ||
                blendMode == BLEND_MODE_LUMINOSITY) {
            return createNonSeparableTile(srcTiles, tx, ty);
        }

        return null;
    }

    /**
     * Each output sample, alpha included, is the larger of the two inputs, so (10, 200) and (50,
     * 100) give (50, 200); the result is seeded from the base image's tile at the source tile's
     * coordinates.
     */
    private TileInfo createMaxTile(TileInfo[] srcTiles, int tx, int ty) {

        TileInfo srcTile1 = srcTiles[0];
        TileInfo srcTile2 = srcTiles[1];
        TileInfo result = TileInfo.createTileInfo(this, baseImage.getTile(srcTiles[0].tx, srcTiles[0].ty), tx, ty,
                3);

        int[] sample1 = new int[colorInfo.samplesPerPixel];
        int[] sample2 = new int[colorInfo.samplesPerPixel];
        int[] sample3 = new int[colorInfo.samplesPerPixel];

        for (int y = 0; y < imageBounds.tileHeight; y++) {
            for (int x = 0; x < imageBounds.tileWidth; x++) {
                srcTile1.getPixel(x, y, sample1);
                srcTile2.getPixel(x, y, sample2);
                for (int sIndex = 0; sIndex < sample3.length; sIndex++) {
                    sample3[sIndex] = Math.max(sample1[sIndex], sample2[sIndex]);
                }
                result.setPixel(x, y, sample3);
            }
        }
        return result;
    }

    /**
     * Mirrors createMaxTile using Math.min, so (10, 200) and (50, 100) give (10, 100).
     */
    private TileInfo createMinTile(TileInfo[] srcTiles, int tx, int ty) {

        TileInfo srcTile1 = srcTiles[0];
        TileInfo srcTile2 = srcTiles[1];
        TileInfo result = TileInfo.createTileInfo(this, baseImage.getTile(srcTiles[0].tx, srcTiles[0].ty), tx, ty,
                3);

        int[] sample1 = new int[colorInfo.samplesPerPixel];
        int[] sample2 = new int[colorInfo.samplesPerPixel];
        int[] sample3 = new int[colorInfo.samplesPerPixel];

        for (int y = 0; y < imageBounds.tileHeight; y++) {
            for (int x = 0; x < imageBounds.tileWidth; x++) {
                srcTile1.getPixel(x, y, sample1);
                srcTile2.getPixel(x, y, sample2);
                for (int sIndex = 0; sIndex < sample3.length; sIndex++) {
                    sample3[sIndex] = Math.min(sample1[sIndex], sample2[sIndex]);
                }
                result.setPixel(x, y, sample3);
            }
        }
        return result;
    }

    private TileInfo createNonSeparableTile(TileInfo[] srcTiles, int tx, int ty) {
        // A new processor is made on every call; the loops hand it samples normalized to 0..1 and
        // convert its output back using the per-sample maximum.
        ColorProcessor2 colorProcessor2 = createColorProcessor();
        TileInfo srcTile1 = srcTiles[0];
        TileInfo srcTile2 = srcTiles[1];
        TileInfo result = TileInfo.createTileInfo(this, baseImage.getTile(srcTiles[0].tx, srcTiles[0].ty), tx, ty,
                3);

        // maxValues holds 2^bits − 1 per sample, the divisor and multiplier used by toFloatSamples
        // and toIntSamples.
        int[] bitPerSample = colorInfo.getBitsPerSample();
        int[] maxValues = new int[bitPerSample.length];
        for (int i = 0; i < maxValues.length; i++) {
            maxValues[i] = (1 << bitPerSample[i]) - 1;
        }
        int[] sample1 = new int[colorInfo.samplesPerPixel];
        int[] sample2 = new int[colorInfo.samplesPerPixel];
        int[] sample3 = new int[colorInfo.samplesPerPixel];
        float[] fSample1 = new float[colorInfo.samplesPerPixel];
        float[] fSample2 = new float[colorInfo.samplesPerPixel];

        // The CMYK and RGB loops are identical, since the colour-space work is done by the
        // processor from createColorProcessor; for greyscale that call throws before the loops are
        // reached.
        if (colorInfo.colorSpace == ColorConstants.CS.CMYK) {
            for (int y = 0; y < imageBounds.tileHeight; y++) {
                for (int x = 0; x < imageBounds.tileWidth; x++) {
                    srcTile1.getPixel(x, y, sample1);
                    srcTile2.getPixel(x, y, sample2);
                    toFloatSamples(sample1, maxValues, fSample1);
                    toFloatSamples(sample2, maxValues, fSample2);
                    toIntSamples(colorProcessor2.process(fSample1, fSample2), maxValues, sample3);
                    result.setPixel(x, y, sample3);
                }
            }
            return result;
        }

        if (colorInfo.colorSpace == ColorConstants.CS.RGB) {
            for (int y = 0; y < imageBounds.tileHeight; y++) {
                for (int x = 0; x < imageBounds.tileWidth; x++) {
                    srcTile1.getPixel(x, y, sample1);
                    srcTile2.getPixel(x, y, sample2);
                    toFloatSamples(sample1, maxValues, fSample1);
                    toFloatSamples(sample2, maxValues, fSample2);
                    toIntSamples(colorProcessor2.process(fSample1, fSample2), maxValues, sample3);
                    result.setPixel(x, y, sample3);
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Divides each sample by its maximum, so 128 at 8 bits becomes 128/255 ≈ 0.502; floatSamples
     * must be at least as long as intSamples.
     */
    void toFloatSamples(int[] intSamples, int[] max, float[] floatSamples) {
        for (int i = 0; i < intSamples.length; i++) {
            floatSamples[i] = (float) intSamples[i] / max[i];
        }
    }

    /**
     * Truncates rather than rounds, so 0.999 × 255 = 254.7 stores 254; the loop runs over the
     * length of floatSamples.
     */
    void toIntSamples(float[] floatSamples, int[] max, int[] intSamples) {
        for (int i = 0; i < floatSamples.length; i++) {
            intSamples[i] = (int) (floatSamples[i] * max[i]);
        }
    }

    static float multiply(float backdropColorSample, float sourceColorSample) {
        return backdropColorSample * sourceColorSample;
    }

    /**
     * Also used for alpha compositing; 0.5 and 0.5 give 0.75, and within 0..1 the result is never
     * below either input.
     */
    static float screen(float backdropColorSample, float sourceColorSample) {
        return backdropColorSample + sourceColorSample - backdropColorSample * sourceColorSample;
    }

    /**
     * Backdrop 0.3 and source 0.5 give min(1, 0.3 / 0.5) = 0.6; a source of 1 or more returns the
     * source itself, so the division never sees a zero divisor.
     */
    static float colorDodge(float backdropColorSample, float sourceColorSample) {
        if (sourceColorSample < 1) {
            return Math.min(1, backdropColorSample / (1 - sourceColorSample));
        }
        return sourceColorSample;
    }

    /**
     * Backdrop 0.6 and source 0.5 give 1 − min(1, 0.4 / 0.5) = 0.2; a source of 0 or below returns
     * 0.
     */
    static float colorBurn(float backdropColorSample, float sourceColorSample) {
        if (sourceColorSample > 0) {
            return 1 - Math.min(1, (1 - backdropColorSample) / sourceColorSample);
        }
        return 0;
    }

    /**
     * The source picks the branch: 0.25 multiplies the backdrop by 0.5, while 0.75 screens the
     * backdrop with 0.5.
     */
    static float hardLight(float backdropColorSample, float sourceColorSample) {
        if (sourceColorSample <= 0.5) {
            return multiply(backdropColorSample, 2 * sourceColorSample);
        } else {
            return screen(backdropColorSample, 2 * sourceColorSample - 1);
        }
    }

    /**
     * A source at or below 0.5 darkens the backdrop; a source above it moves the backdrop toward
     * d. For backdrop 0.25 and source 0.75, d = ((4 − 12) × 0.25 + 4) × 0.25 = 0.5, giving 0.25 +
     * 0.5 × 0.25 = 0.375.
     */
    static float softLight(float backdropColorSample, float sourceColorSample) {
        if (sourceColorSample <= 0.5) {
            return backdropColorSample - (1 - 2 * sourceColorSample) * backdropColorSample * (1 - backdropColorSample);
        } else {
            float d;
            // The cubic and the square root agree at 0.25, both giving 0.5, so d is continuous
            // across the branch.
            if (backdropColorSample <= 0.25) {
                d = ((16 * backdropColorSample - 12) * backdropColorSample + 4) * backdropColorSample;
            } else {
                d = (float) Math.sqrt(backdropColorSample);
            }
            return backdropColorSample + (2 * sourceColorSample - 1) * (d - backdropColorSample);
        }
    }

    static float difference(float backdropColorSample, float sourceColorSample) {
        return Math.abs(backdropColorSample - sourceColorSample);
    }

    /**
     * Unlike difference, 0.5 and 0.5 give 0.5 rather than 0, while 1 and 0 still give 1.
     */
    static float exclusion(float backdropColorSample, float sourceColorSample) {
        return backdropColorSample + sourceColorSample - 2 * backdropColorSample * sourceColorSample;
    }

    /**
     * Keeps the source's hue and takes saturation and luminosity from the backdrop; source is
     * modified in place and returned.
     */
    static float[] hueBlend(float[] backdrop, float[] source) {
        float[] result = source;
        result = setSaturation(result, saturation(backdrop));
        result = setLuminosity(result, luminosity(backdrop));
        return result;
    }

    /**
     * Needs arrays of at least four samples. The first three are complemented into the scratch
     * arrays, blended and complemented back, while sample 3 is copied from the backdrop. The
     * returned array is scratch2, so it is overwritten by the next call that reuses it.
     */
    static float[] hueBlendWithScratch(float[] backdrop, float[] source, float[] scratch1, float[] scratch2) {
        float a = backdrop[3];
        scratch1[0] = 1 - backdrop[0];
        scratch1[1] = 1 - backdrop[1];
        scratch1[2] = 1 - backdrop[2];
        scratch2[0] = 1 - source[0];
        scratch2[1] = 1 - source[1];
        scratch2[2] = 1 - source[2];
        float[] result = scratch2;
        result = setSaturation(result, saturation(scratch1));
        result = setLuminosity(result, luminosity(scratch1));
        result[3] = a;
        result[0] = 1 - result[0];
        result[1] = 1 - result[1];
        result[2] = 1 - result[2];
        return result;
    }

    /**
     * Takes saturation from the complemented source and keeps the hue of the complemented
     * backdrop; the returned array is scratch1 and sample 3 comes from the backdrop.
     */
    static float[] saturationBlendWithScratch(float[] backdrop, float[] source, float[] scratch1, float[] scratch2) {
        float a = backdrop[3];
        scratch1[0] = 1 - backdrop[0];
        scratch1[1] = 1 - backdrop[1];
        scratch1[2] = 1 - backdrop[2];
        scratch2[0] = 1 - source[0];
        scratch2[1] = 1 - source[1];
        scratch2[2] = 1 - source[2];
        float[] result = scratch1;
        result = setSaturation(result, saturation(scratch2));
        // 1 − luminosity(backdrop) equals luminosity(scratch1) up to rounding because the three
        // weights sum to 1: backdrop (1, 0, 0) gives 0.7 either way.
        result = setLuminosity(result, 1 - luminosity(backdrop));
        result[3] = a;
        result[0] = 1 - result[0];
        result[1] = 1 - result[1];
        result[2] = 1 - result[2];
        return result;
    }

    /**
     * Clones the backdrop, so unlike the other plain variants neither input array is modified.
     */
    static float[] saturationBlend(float[] backdrop, float[] source) {
        float[] result = backdrop.clone();
        result = setSaturation(result, saturation(source));
        result = setLuminosity(result, luminosity(backdrop));
        return result;
    }

    /**
     * Keeps the hue and saturation of the source and imposes the backdrop's luminosity; source is
     * changed in place.
     */
    static float[] colorBlend(float[] backdrop, float[] source) {
        float[] result = source;
        result = setLuminosity(result, luminosity(backdrop));
        return result;
    }

    static float[] colorBlendWithScratch(float[] backdrop, float[] source, float[] scratch1, float[] scratch2) {
        float a = backdrop[3];
        scratch1[0] = 1 - backdrop[0];
        scratch1[1] = 1 - backdrop[1];
        scratch1[2] = 1 - backdrop[2];
        scratch2[0] = 1 - source[0];
        scratch2[1] = 1 - source[1];
        scratch2[2] = 1 - source[2];
        float[] result = scratch2;
        result = setLuminosity(result, luminosity(scratch1));
        result[3] = a;
        result[0] = 1 - result[0];
        result[1] = 1 - result[1];
        result[2] = 1 - result[2];
        return result;
    }

    /**
     * Changes backdrop in place so that it carries the source's luminosity.
     */
    static float[] luminosityBlend(float[] backdrop, float[] source) {
        float[] result = backdrop;
        result = setLuminosity(result, luminosity(source));
        return result;
    }

    static float[] luminosityBlendWithScratch(float[] backdrop, float[] source, float[] scratch1, float[] scratch2) {
        // Unlike the other scratch variants, sample 3 comes from the source rather than the
        // backdrop, and the returned array is scratch1.
        float a = source[3];
        scratch1[0] = 1 - backdrop[0];
        scratch1[1] = 1 - backdrop[1];
        scratch1[2] = 1 - backdrop[2];
        scratch2[0] = 1 - source[0];
        scratch2[1] = 1 - source[1];
        scratch2[2] = 1 - source[2];
        float[] result = scratch1;
        result = setLuminosity(result, luminosity(scratch2));
        result[3] = a;
        result[0] = 1 - result[0];
        result[1] = 1 - result[1];
        result[2] = 1 - result[2];
        return result;
    }

    /**
     * The weights sum to 1, so a grey (g, g, g) has luminosity g and pure red (1, 0, 0) has 0.30.
     */
    private static float luminosity(float[] color) {
        return 0.30f * color[0] + 0.59f * color[1] + 0.11f * color[2];
    }

    /**
     * Pulls an out-of-range colour toward its luminosity while keeping that luminosity, and both
     * checks use the values read on entry. For (1.2, 0.5, 0.5), l = 0.71 and the max branch yields
     * about (1.0, 0.586, 0.586).
     */
    private static void clipColor(float[] color) {
        float r = color[0];
        float g = color[1];
        float b = color[2];
        float l = luminosity(color);
        float n = Math.min(r, Math.min(g, b));
        float x = Math.max(r, Math.max(g, b));
        // When the minimum is negative, each sample is scaled about l so that the minimum lands on
        // 0.
        if (n < 0)   {
            color[0] = l + (((r - l) * l) / (l - n));
            color[1] = l + (((g - l) * l) / (l - n));
            color[2] = l + (((b - l) * l) / (l - n));
        }
        if (x > 1) {
            color[0] = l + (((r - l) * (1 - l)) / (x - l));
            color[1] = l + (((g - l) * (1 - l)) / (x - l));
            color[2] = l + (((b - l) * (1 - l)) / (x - l));
        }
    }

    /**
     * Shifts all three samples by the same amount, so (0.2, 0.2, 0.2) set to 0.5 becomes (0.5,
     * 0.5, 0.5) before clipping; color is mutated and returned.
     */
    private static float[] setLuminosity(float[] color, float luminosity) {
        float d = luminosity - luminosity(color);
        color[0] = color[0] + d;
        color[1] = color[1] + d;
        color[2] = color[2] + d;
        clipColor(color);
        return color;

    }

    /**
     * For (0.2, 0.6, 0.4) this is 0.6 − 0.2 = 0.4.
     */
    private static float saturation(float[] color) {
        return Math.max(color[0], Math.max(color[1], color[2])) - Math.min(color[0], Math.min(color[1], color[2]));
    }

    /**
     * Rescales so the smallest sample becomes 0 and the largest becomes saturation, with the
     * middle sample keeping its relative position: (0.2, 0.6, 0.4) at saturation 0.5 becomes (0,
     * 0.5, 0.25). A grey input becomes all zeros, and color is mutated in place.
     */
    private static float[] setSaturation(float[] color, float saturation) {
        int min = indexOfMin(color);
        int max = indexOfMax(color);
        int mid = findThirdIndex(color, min, max);
        if (color[max] > color[min]) {
            color[mid] = (((color[mid] - color[min]) * saturation) / (color[max] - color[min]));
            color[max] = saturation;
        } else {
            color[max] = 0.f;
            color[mid] = 0.f;
        }
        if (TiledImageOp.debugFlag != 0) {
            color[max] = 0.f;
            color[mid] = 0.f;
        }
        color[min] = 0.f;
        return color;
    }

    /**
     * The strict comparison keeps the first of equal values, while indexOfMax uses >= and keeps
     * the last. For a grey colour min is therefore 0 and max is 2, so setSaturation still finds a
     * distinct middle index.
     */
    private static int indexOfMin(float[] floats) {
        int min = 0;
        for (int i = 1; i < 3; i++) {
            if (floats[i] < floats[min]) {
                min = i;
            }
        }
        return min;
    }

    private static int indexOfMax(float[] floats) {
        int max = 0;
        for (int i = 1; i < 3; i++) {
            if (floats[i] >= floats[max]) {
                max = i;
            }
        }
        return max;
    }

    /**
     * Returns the one index among 0, 1 and 2 that is neither argument.
     */
    private static int findThirdIndex(float[] floats, int idx1, int idx2) {
        for (int i = 0; i < 3; i++) {
            if (i != idx1 && i != idx2) {
                return i;
            }
        }
        throw new RuntimeException(STRINGS[1]);
    }

    /**
     * fillTables calls processColors with the blend value first and the base value second, both in
     * 0..1, and scales the result by the sample maximum.
     */
    protected abstract static class Helper {
        protected abstract float processColors(float color1, float color2);
    }

}
