/*
 * Builds TIFF image file directories, one IFDEntryCollection per added image, from AWT images,
 * from TiledImage sources or from caller-supplied tile blobs, and appends each to the inherited
 * elements list. Every addImage overload does the same steps in order: it starts a fresh
 * collection, passes the writer's byteOrder to the static IFDEntryFactory, adds size, photometric,
 * compression, sample and planar entries, then adds the strip or tile entries that reference
 * encoded pixel blobs. addPhotometricEntries and addTiledPhotometricEntries pick the photometric
 * tag for bilevel and YCbCr cases and hand the rest to addSamplePhotometricEntries.
 * currentCollection keeps the most recently added directory so addEntry(IFD_Entry) can extend it.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.Compression;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.tiff.type.FillOrder;
import com.cytania.reader.tiff.type.PhotometricInterpretation;
import com.cytania.reader.tiff.type.PlanarConfiguration;
import com.cytania.reader.tiff.type.T4Options;
import com.cytania.uio.blob.IBlob;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.sql.Blob;

/**
 * Writer for multi-page TIFF data; each addImage call adds one page to the inherited elements
 * list.
 */
public class TiffWriter extends TiffPageSet {
    /**
     * Directory of the most recently added image; stays null until the first addImage call, and
     * addEntry(IFD_Entry) writes into it.
     */
    IFDEntryCollection currentCollection;

    public TiffWriter() {
    }

    /**
     * Byte order is stored by the superclass and passed to IFDEntryFactory again at the start of
     * every addImage call, so entries follow this writer's order even if another writer changed
     * the factory's static setting.
     */
    public TiffWriter(int byteOrder) {
        super(byteOrder);
    }

    /**
     * @param image image to add
     * @param compression compression
     */
    public void addImage(RenderedImage image, Compression compression) {
        // The length of the sample size array is the samples-per-pixel count, e.g. {8, 8, 8} gives
        // three samples and BitsPerSample 8,8,8.
        int[] sampleSize = image.getSampleModel().getSampleSize();
        int samplesPerPixel = sampleSize.length;
        short[] bitsPerSample = int2short(sampleSize);
        int pixelSize = image.getColorModel().getPixelSize();
        // Compression values 2, 3 and 4 accept only images whose color model has a 1-bit pixel
        // size; any other size throws before any entry is created, so no half-built directory is
        // left behind.
        switch (compression.value) {
            case 2:
            case 3:
            case 4:
                if (pixelSize != 1) {
                    throw new IllegalArgumentException(
                            new StringBuilder(strings[1]).append(compression).append(strings[0]).toString());
                }
                break;
        }

        // A new collection replaces currentCollection, so later addEntry(IFD_Entry) calls go to
        // this image rather than the previous one.
        currentCollection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(byteOrder);

        ColorModel colorModel = image.getColorModel();
        boolean alpha = colorModel.hasAlpha();
        boolean premult = colorModel.isAlphaPremultiplied();

        int w = image.getWidth();
        int h = image.getHeight();
        IFDEntryCollection entryCollection = currentCollection;
        entryCollection.addEntry(IFDEntryFactory.createWidth(w));
        entryCollection.addEntry(IFDEntryFactory.createHeight(h));

        // Compression value 3 also needs FillOrder set to high-order-first and the T4Options
        // entry.
        if (compression.value == 3) {
            entryCollection.addEntry(IFDEntryFactory.createFillOrder(FillOrder.HIGH_ORDER));
            entryCollection.addEntry(IFDEntryFactory.createT4Options(T4Options.Duf));
        }

        // The pixel size of the color model decides the bilevel case; hasWhitePalette is read only
        // when that size is 1.
        addPhotometricEntries(compression, entryCollection, samplesPerPixel, alpha, premult, hasWhitePalette(image), image.getColorModel().getPixelSize());

        entryCollection.addEntry(IFDEntryFactory.createCompression(compression));
        entryCollection.addEntry(IFDEntryFactory.createBitsPerSample(bitsPerSample));
        entryCollection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));

        entryCollection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

        // Encodes the pixel data into a grid of blobs indexed by row first, which is why b[0] is
        // the first row.
        IBlob[][] b = createBlobs(image, byteOrder);
        // With more than one tile in either direction the blobs go into tile entries; a
        // single-tile image is written as strips from the first blob row, with the full image
        // height as rows per strip.
        if (image.getNumXTiles() > 1 || image.getNumYTiles() > 1) {
            entryCollection.addEntry(IFDEntryFactory.createTiles(b, image.getTileWidth(), image.getTileHeight()));
            if (IFD_Entry.flowFlag)
            entryCollection.addEntry(IFDEntryFactory.createStrips(b[0], image.getHeight()));
        } else {
            entryCollection.addEntry(IFDEntryFactory.createStrips(b[0], image.getHeight()));
        }
        // Appending to elements is the last step, so an exception thrown above leaves the page
        // list unchanged.
        elements.add(entryCollection);
    }
    
    /**
     * Strip-based variant: the caller sets how many rows each strip holds, and that number becomes
     * both the RowsPerStrip entry and the strip height used when encoding.
     */
    public void addImage(BufferedImage image, Compression compression,
            int rowsPerStrip) {
        int[] sampleSize = image.getSampleModel().getSampleSize();
        int samplesPerPixel = sampleSize.length;
        short[] bitsPerSample = int2short(sampleSize);
        int pixelSize = image.getColorModel().getPixelSize();
        switch (compression.value) {
            case 2:
            case 3:
            case 4:
                if (pixelSize != 1) {
                    throw new IllegalArgumentException(
                            new StringBuilder(strings[1]).append(compression).append(strings[0]).toString());
                }
                break;
        }

        currentCollection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(byteOrder);

        ColorModel colorModel = image.getColorModel();
        boolean alpha = colorModel.hasAlpha();
        boolean premult = colorModel.isAlphaPremultiplied();

        int w = image.getWidth();
        int h = image.getHeight();
        IFDEntryCollection entryCollection = currentCollection;
        entryCollection.addEntry(IFDEntryFactory.createWidth(w));
        entryCollection.addEntry(IFDEntryFactory.createHeight(h));

        if (compression.value == 3) {
            entryCollection.addEntry(IFDEntryFactory.createFillOrder(FillOrder.HIGH_ORDER));
            entryCollection.addEntry(IFDEntryFactory.createT4Options(T4Options.Duf));
        }

        addPhotometricEntries(compression, entryCollection, samplesPerPixel, alpha, premult, hasWhitePalette(image), image.getColorModel().getPixelSize());

        entryCollection.addEntry(IFDEntryFactory.createCompression(compression));
        entryCollection.addEntry(IFDEntryFactory.createRowsPerStrip(rowsPerStrip));
        entryCollection.addEntry(IFDEntryFactory.createBitsPerSample(bitsPerSample));
        entryCollection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));

        entryCollection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

        // Strips are built by encoding tiles that span the full image width and rowsPerStrip rows
        // each.
        Blob[] blobs = createStripBlobs(image, rowsPerStrip, byteOrder);
        entryCollection.addEntry(IFDEntryFactory.createStrips(blobs, rowsPerStrip));
        elements.add(entryCollection);
    }

    /**
     * @param image image to check
     * @return true if the first palette entry of a 1-bit image is white
     */
    private boolean hasWhitePalette(RenderedImage image) {
        // Delegates to isWhitePalette with the image's color model.
        return isWhitePalette(image.getColorModel());
    }

    /**
     * Reports whether palette index 0 is white. Only 1-bit models are inspected; any other pixel
     * size returns false.
     */
    private boolean isWhitePalette(ColorModel colorModel) {
        boolean flowFlag = IFD_Entry.flowFlag;
        boolean whiteIsZero = false;
        if (colorModel.getPixelSize() == 1) {
            // A 1-bit color model that is not an IndexColorModel makes this cast throw
            // ClassCastException.
            IndexColorModel icm = (IndexColorModel) colorModel;
            // getRGB includes alpha, so only an opaque white or opaque black entry matches the
            // comparisons below.
            int rgb = icm.getRGB(0);
            if (rgb == Color.white.getRGB()) {
                whiteIsZero = true;
                if (!flowFlag)
                return whiteIsZero;
            }
            if (rgb == Color.black.getRGB()) {
                whiteIsZero = false;
                if (!flowFlag)
                return whiteIsZero;
            }
            // A first palette color that is neither opaque white nor opaque black is logged, and
            // the result stays false, giving BlackIsZero.
            Debug.error(
                    new StringBuilder(strings[4]).append(rgb).toString());
        }
        return whiteIsZero;
    }

    /**
     * @param width width
     * @param height height
     * @param tileWidth tile width
     * @param tileHeight tile height
     * @param colorModel color model
     * @param blobs blobs (tiles) in raw form
     * @param compression compression
     */
    public void addImage(int width, int height,
            int tileWidth, int tileHeight,
            ColorModel colorModel,
            Blob[][] blobs,
            Compression compression) {

        // Derives the photometric and alpha inputs from the color model and forwards to the
        // overload that takes them explicitly.
        boolean whiteIsZero = isWhitePalette(colorModel);
        // getComponentSize gives one bit count per color component, including alpha when present.
        int[] sampleSize = colorModel.getComponentSize();
        addImage(width, height, tileWidth, tileHeight, whiteIsZero, sampleSize, compression,
                colorModel.hasAlpha(), colorModel.isAlphaPremultiplied(), blobs);
    }

    /**
     * @param width width
     * @param height height
     * @param tileWidth tile width
     * @param tileHeight tile height
     * @param whiteIsZero white is zero
     * @param sampleSize sample size, e.g. int[] { 8 8 8} for R8G8B8 model
     * @param compression compression
     * @param hasAlpha has alpha
     * @param premultiplied is alpha premultiplied
     * @param blobs blobs (tiles) in raw form
     */
    public void addImage(int width, int height,
            int tileWidth, int tileHeight,
            boolean whiteIsZero, int[] sampleSize,
            Compression compression,
            boolean hasAlpha,
            boolean premultiplied,
            Blob[][] blobs) {
        // Variant for pre-encoded tiles: the caller supplies the blobs, so no pixel data is read
        // and the blob grid must already match tileWidth and tileHeight.
        boolean flowFlag = IFD_Entry.flowFlag;
        currentCollection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(byteOrder);

        int samplesPerPixel = sampleSize.length;
        IFDEntryCollection entryCollection = currentCollection;
        entryCollection.addEntry(IFDEntryFactory.createWidth(width));
        entryCollection.addEntry(IFDEntryFactory.createHeight(height));

        if (compression.value == 3) {
            entryCollection.addEntry(IFDEntryFactory.createFillOrder(FillOrder.HIGH_ORDER));
            entryCollection.addEntry(IFDEntryFactory.createT4Options(T4Options.Duf));
        }

        // bits per pixel is the sum of all sample sizes
        int bitsPerPixel = sampleSize[0];
        // The sum starts at sampleSize[0]; with IFD_Entry.flowFlag false the loop below adds the
        // rest from index 1. For {8, 8, 8} that gives 24, and for {1} it gives 1, which selects
        // the bilevel photometric branch.
        int i = 1;
        if (flowFlag) {
            bitsPerPixel += sampleSize[i];
            i++;
        }
        // With IFD_Entry.flowFlag false this loop runs once: it finishes the sum, adds the
        // photometric and compression entries, then breaks.
        while (true) {
            for (; i < sampleSize.length; i++) {
                bitsPerPixel += sampleSize[i];
            }
            addPhotometricEntries(compression, entryCollection, samplesPerPixel, hasAlpha, premultiplied, whiteIsZero, bitsPerPixel);
            entryCollection.addEntry(IFDEntryFactory.createCompression(compression));
            if (!flowFlag) {
                break;
            }
            i++;
        }

        entryCollection.addEntry(IFDEntryFactory.createBitsPerSample(int2short(sampleSize)));
        entryCollection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));

        entryCollection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

        // Tile entries are always used here, even when a single tile covers the whole image.
        entryCollection.addEntry(IFDEntryFactory.createTiles(blobs, tileWidth, tileHeight));
        elements.add(entryCollection);

    }

    /**
     * Adds image
     * @param tiledImage image to add
     * @param compression compression to use
     */
    public void addImage(TiledImage tiledImage, Compression compression) {
        // Color details come from the TiledImage's ColorInfo rather than an AWT color model, so
        // the photometric choice goes through addTiledPhotometricEntries.
        currentCollection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(byteOrder);
        ColorInfo colorInfo = tiledImage.getColorInfo();
        int samplesPerPixel = colorInfo.samplesPerPixel;
        boolean alpha = colorInfo.hasAlpha();
        // ColorInfo carries no premultiplied flag, so alpha is always written as unassociated
        // (ExtraSamples 2).
        boolean premult = false;

        int w = tiledImage.getImageBounds().width;
        int h = tiledImage.getImageBounds().height;
        IFDEntryCollection entryCollection = currentCollection;
        entryCollection.addEntry(IFDEntryFactory.createWidth(w));
        entryCollection.addEntry(IFDEntryFactory.createHeight(h));

        if (compression.value == 3) {
            entryCollection.addEntry(IFDEntryFactory.createFillOrder(FillOrder.HIGH_ORDER));
            entryCollection.addEntry(IFDEntryFactory.createT4Options(T4Options.Duf));
        }

        addTiledPhotometricEntries(tiledImage, compression, entryCollection, samplesPerPixel, alpha, premult);

        entryCollection.addEntry(IFDEntryFactory.createCompression(compression));
        entryCollection.addEntry(IFDEntryFactory.createBitsPerSample(int2short(colorInfo.getBitsPerSample())));
        entryCollection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));

        entryCollection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

        // The TiledImage already holds encoded blobs; they are referenced without re-encoding.
        Blob[][] b = tiledImage.getBlobs();
        int tileWidth = tiledImage.getImageBounds().tileWidth;
        int tileHeight = tiledImage.getImageBounds().tileHeight;
        // When one tile spans the full width, the first tile column is written as strips, each
        // tileHeight rows high; otherwise the grid is written as tiles.
        if (tileWidth == w) {
            entryCollection.addEntry(IFDEntryFactory.createStrips(b[0], tileHeight));
        if (IFD_Entry.flowFlag)
        entryCollection.addEntry(IFDEntryFactory.createTiles(b, tileWidth, tileHeight));
        } else {
            entryCollection.addEntry(IFDEntryFactory.createTiles(b, tileWidth, tileHeight));
        }
        elements.add(entryCollection);
    }

    /**
     * Creates new image. Use {@link #addEntry(IFD_Entry)} to add
     *  entries
     * @param image image to add
     * @param compression compression
     * @param tileWidth tileWidth, rounded down to a multiple of 16
     * @param tileHeight tileHeight, rounded down to a multiple of 16
     */
    public void addImage(BufferedImage image, Compression compression, int tileWidth, int tileHeight) {
        // Tile-based variant that encodes the image itself; unlike the strip overloads it does not
        // check the pixel size against the compression value.
        currentCollection = new IFDEntryCollection();
        IFDEntryFactory.setByteOrder(byteOrder);
        int[] sampleSize = image.getSampleModel().getSampleSize();
        int samplesPerPixel = sampleSize.length;
        ColorModel colorModel = image.getColorModel();
        boolean alpha = colorModel.hasAlpha();
        boolean premult = colorModel.isAlphaPremultiplied();

        int w = image.getWidth();
        int h = image.getHeight();
        IFDEntryCollection entryCollection = currentCollection;
        entryCollection.addEntry(IFDEntryFactory.createWidth(w));
        entryCollection.addEntry(IFDEntryFactory.createHeight(h));

        if (compression.value == 3) {
            entryCollection.addEntry(IFDEntryFactory.createFillOrder(FillOrder.HIGH_ORDER));
            entryCollection.addEntry(IFDEntryFactory.createT4Options(T4Options.Duf));
        }

        addPhotometricEntries(compression, entryCollection, samplesPerPixel, alpha, premult, hasWhitePalette(image), image.getColorModel().getPixelSize());

        entryCollection.addEntry(IFDEntryFactory.createCompression(compression));
        entryCollection.addEntry(IFDEntryFactory.createBitsPerSample(int2short(sampleSize)));
        entryCollection.addEntry(IFDEntryFactory.createSamplesPerPixel((short) samplesPerPixel));

        entryCollection.addEntry(IFDEntryFactory.createPlanarConfiguration(PlanarConfiguration.PC_FORMAT_CHUNKY));

        // Both tile sizes are rounded down to a multiple of 16, e.g. 100 becomes 96 and 40 becomes
        // 32; a value below 16 becomes 0.
        tileWidth = tileWidth - tileWidth % 16;
        tileHeight = tileHeight - tileHeight % 16;
        IBlob[][] b = createTileBlobGrid(image, tileWidth, tileHeight, byteOrder);
        entryCollection.addEntry(IFDEntryFactory.createTiles(b, tileWidth, tileHeight));
        elements.add(entryCollection);
    }

    /**
     * Chooses the PhotometricInterpretation entry. When IFD_Entry.flowFlag is false the first
     * matching branch returns, so exactly one such entry is added, plus ExtraSamples in the alpha
     * cases.
     */
    private void addPhotometricEntries(Compression compression, IFDEntryCollection entryCollection, int samplesPerPixel, boolean alpha, boolean premult, boolean whiteIsZero, int bitsPerPixel) {
        boolean flowFlag = IFD_Entry.flowFlag;
        // A 1-bit pixel uses WhiteIsZero when palette index 0 is white and BlackIsZero otherwise,
        // whatever the compression.
        if (bitsPerPixel == 1) {
            if (whiteIsZero) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_WHITE_IS_ZERO));
                if (!flowFlag)
                return;
            }
            entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
            if (!flowFlag)
            return;
        }

        // Compression values 6 and 7 with three samples are marked YCbCr; any other sample count
        // falls back to the sample-based choice.
        if (compression.value == 7 || compression.value == 6) {
            if (samplesPerPixel == 3) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_YCBCR));
                if (!flowFlag)
                return;
            }

            addSamplePhotometricEntries(entryCollection, samplesPerPixel, alpha, premult);
            if (!flowFlag)
            return;
        }

        addSamplePhotometricEntries(entryCollection, samplesPerPixel, alpha, premult);
    }

    /**
     * Same decision as addPhotometricEntries, except the bilevel case is detected from the BINARY
     * color space and the whiteIsZero flag of ColorInfo instead of pixel size and palette.
     */
    private void addTiledPhotometricEntries(TiledImage tiledImage, Compression compression, IFDEntryCollection entryCollection, int samplesPerPixel, boolean alpha, boolean premult) {
        boolean flowFlag = IFD_Entry.flowFlag;
        ColorInfo colorInfo = tiledImage.getColorInfo();
        if (colorInfo.colorSpace == com.cytania.reader.pro.color.ColorConstants.CS.BINARY) {
            if (colorInfo.whiteIsZero) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_WHITE_IS_ZERO));
                if (!flowFlag)
                return;
            }
            entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
            if (!flowFlag)
            return;
        }

        if (compression.value == 7 || compression.value == 6) {
            if (colorInfo.samplesPerPixel == 3) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_YCBCR));
                if (!flowFlag)
                return;
            }

            addSamplePhotometricEntries(entryCollection, samplesPerPixel, alpha, premult);
            if (!flowFlag)
            return;
        }

        addSamplePhotometricEntries(entryCollection, samplesPerPixel, alpha, premult);
    }

    /**
     * Converts image into strips of the given height.
     * @param image image to encode
     * @param rowsPerStrip rows per strip
     * @param byteOrder byte order
     * @return created blobs
     */
    static Blob[] createStripBlobs(BufferedImage image, int rowsPerStrip, int byteOrder) throws IllegalArgumentException {
        boolean flowFlag = IFD_Entry.flowFlag;
        // Encodes full-width tiles rowsPerStrip high, so each row of the resulting grid is one
        // strip.
        IBlob[][] blobs = createTiledBlobs(image.getWidth(), rowsPerStrip, image, byteOrder);
        // One strip slot per grid row; the loop copies the first blob of each row.
        IBlob[] strips = new IBlob[blobs.length];
        int i = 0;
        while (i < blobs.length || flowFlag) {
            strips[i] = blobs[i][0];
            i++;
        }
        return strips;
    }

    /**
     * Creates grid of tile-blobs from given image.
     * @param image image to encode
     * @param tileWidth tile width
     * @param tileHeight tile height
     * @param byteOrder byte order
     * @return created blobs
     */
    static IBlob[][] createTileBlobGrid(BufferedImage image,
                                          int tileWidth, int tileHeight,
                                          int byteOrder)
            throws IllegalArgumentException {
        // Tile sizes are passed as given; the rounding to multiples of 16 happens in the caller.
        return createTiledBlobs(tileWidth, tileHeight, image, byteOrder);
    }

    /**
     * Adds new (next) IFDEntry. This new entry will be added to
     * the last added image.
     *
     * @param entry entry to add
     */
    public void addEntry(IFD_Entry entry) {
        // Entries added before any addImage call have no directory to go to; they are only logged
        // as an error and dropped.
        if (currentCollection != null) {
            currentCollection.addEntry(entry);
            if (!IFD_Entry.flowFlag)
            return;
        }
        Debug.error(strings[2]);
    }

    /**
     * Adds new IFDEntry to specific image.
     * @param entry IFD to add
     * @param imageIndex 0 .. first image, 1 .. second image...
     */
    public void addEntry(IFD_Entry entry, int imageIndex) {
        // Targets an earlier page by its position in elements, in the order the addImage calls
        // were made.
        IFDEntryCollection collection = elements.get(imageIndex);
        collection.addEntry(entry);
    }

    /**
     * Maps the sample count to a photometric tag: 3 gives RGB; 4 gives RGB plus one extra sample
     * when alpha is present, otherwise CMYK; 2 with alpha gives WhiteIsZero plus an extra sample;
     * 1 gives BlackIsZero. Any other count, or 2 without alpha, throws IllegalArgumentException.
     */
    private static void addSamplePhotometricEntries(IFDEntryCollection entryCollection, int samplesPerPixel, boolean alpha, boolean premult) {
        boolean flowFlag = IFD_Entry.flowFlag;
        if (samplesPerPixel == 3) {
            entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
            if (!flowFlag)
            return;
        }
        if (samplesPerPixel == 4) {
            if (alpha) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_RGB));
                // ExtraSamples is 1 for premultiplied alpha and 2 for straight alpha.
                entryCollection.addEntry(IFDEntryFactory.createExtraSamples(premult ? 1 : 2));
                if (!flowFlag)
                return;
            }
            entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_CMYK));
            if (!flowFlag)
            return;
        }
        if (samplesPerPixel == 2) {
            if (alpha) {
                entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_WHITE_IS_ZERO));
                entryCollection.addEntry(IFDEntryFactory.createExtraSamples(premult ? 1 : 2));
                if (!flowFlag)
                return;
            }
            // Two samples without an alpha channel have no mapping and are rejected with the
            // sample count in the message.
            throw new IllegalArgumentException(strings[3] + samplesPerPixel);
        }
        if (samplesPerPixel == 1) {
            entryCollection.addEntry(IFDEntryFactory.createPhotometricInterpretation(PhotometricInterpretation.PI_BLACK_IS_ZERO));
            if (!flowFlag)
            return;
        }
        // Reached for counts with no branch, such as 5 samples, and names the count in the
        // exception message.
        throw new IllegalArgumentException(strings[3] + samplesPerPixel);
    }

    /**
     * Decodes an encoded message string.
     */
    private static String decode(String encoded) {
        // Works on a char copy of the input; each character is XORed with a key picked by its
        // index modulo 5, cycling through five fixed values.
        char[] chars = encoded.toCharArray();
        int i = 0;
        // The length check keeps the do-while from indexing into an empty array.
        if (chars.length > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // The result is interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * Message texts for the exceptions and error logs above, decoded once when the class
     * initializes; indices 0 and 1 frame the compression error, 2 is the missing-image error, 3
     * the unsupported sample count and 4 the unexpected palette color.
     */
    private static final String[] strings = {decode(""), decode(""), decode(""), decode(""), decode("")};
}
