/*
 * Decodes the pixel samples of a PNG image pass by pass into one byte array per band, using the
 * pass tables picked by the constructor for 1, 3, 5 or 7 passes. decodeBands wraps the input in a
 * PngType0FilterInputStream sized to one row of the pass and calls decodePasses. That method reads
 * each row of the pass, splits it into channels with Separator, and writes each sample over its
 * block through PngBitWriter. The band arrays are allocated once and reused, so calls for
 * successive passes fill the same bandData. When passes run in order, later passes overwrite the
 * values an earlier pass copied across its block.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.Separator;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

class PngInterlaceDecoder {
    int width;
    int height;
    /**
     * Sum of all entries of passLengths, that is, the bits in one pixel of the input rows.
     */
    int bitsPerPixel;
    int bandCount;
    int maxBitDepth;

    /**
     * Byte length of one filtered row in each Adam7 pass, including the leading filter-type byte.
     */
    int[] passBytes = new int[7];

    int[] intData;
    byte[] byteData;
    byte[][] bandData;
    PngType0FilterInputStream filterStream;

    /**
     * For each pass: the first row and column, the steps between sampled rows and columns, and the
     * height and width of the block each sample fills.
     */
    protected int startRow[];
    protected int startCol[];
    protected int rowIncrement[];
    protected int colIncrement[];
    protected int blockHeight[];
    protected int blockWidth[];

    /**
     * Bit length of each channel; decodePasses uses the first entry as the bit depth of every
     * band.
     */
    int passLengths[];

    /**
     * Adam7 tables: pass p samples rows startRow+n*rowIncrement and columns
     * startCol+n*colIncrement. For example, pass 1 starts at column 4 with step 8 and fills a
     * block 8 rows high and 4 columns wide.
     */
    static final int[] adam7StartRow = {0, 0, 4, 0, 2, 0, 1};
    static final int[] adam7StartCol = {0, 4, 0, 2, 0, 1, 0};
    static final int[] adam7RowIncrement = {8, 8, 8, 4, 4, 2, 2};
    static final int[] adam7ColIncrement = {8, 8, 4, 4, 2, 2, 1};
    static final int[] adam7BlockHeight = {8, 8, 4, 4, 2, 2, 1};
    static final int[] adam7BlockWidth = {8, 4, 4, 2, 2, 1, 1};
    /**
     * Single pass: every pixel is read, and each fills only itself.
     */
    static final int[] noInterlaceStartRow = {0};
    static final int[] noInterlaceStartCol = {0};
    static final int[] noInterlaceRowIncrement = {1};
    static final int[] noInterlaceColIncrement = {1};
    static final int[] noInterlaceBlockHeight = {1};
    static final int[] noInterlaceBlockWidth = {1};
    /**
     * Three passes on a 2x2 grid: top-left pixel, then top-right, then every column of the odd
     * rows.
     */
    static final int[] threePassStartRow = {0, 0, 1};
    static final int[] threePassStartCol = {0, 1, 0};
    static final int[] threePassRowIncrement = {2, 2, 2};
    static final int[] threePassColIncrement = {2, 2, 1};
    static final int[] threePassBlockHeight = {2, 2, 1};
    static final int[] threePassBlockWidth = {2, 1, 1};
    /**
     * Five passes on a 4x4 grid, built in the same way as the Adam7 tables.
     */
    static final int[] fivePassStartRow = {0, 0, 2, 0, 1};
    static final int[] fivePassStartCol = {0, 2, 0, 1, 0};
    static final int[] fivePassRowIncrement = {4, 4, 4, 2, 2};
    static final int[] fivePassColIncrement = {4, 4, 2, 2, 1};
    static final int[] fivePassBlockHeight = {4, 4, 2, 2, 1};
    static final int[] fivePassBlockWidth = {4, 2, 2, 1, 1};

    /**
     * passLengths must have at least one entry, or the first read throws
     * ArrayIndexOutOfBoundsException.
     */
    public PngInterlaceDecoder(int[] passLengths, int width, int height, int bandCount, int maxBitDepth, int interlaceMethod) {
        this.passLengths = passLengths;
        // total bits per pixel is the sum of all channel lengths
        int bitsPerPixel = passLengths[0];
        for (int k = 1; k < passLengths.length; k++) {
            bitsPerPixel += passLengths[k];
        }
        this.bitsPerPixel = bitsPerPixel;
        this.bandCount = bandCount;
        this.height = height;
        this.width = width;
        this.maxBitDepth = maxBitDepth;

        // Any interlaceMethod other than 1, 3, 5 or 7 leaves the pass tables null, so a later
        // decodeBands throws NullPointerException.
        initArrays(interlaceMethod);

        // Adam7 pass 0 has ceil(width/8) columns; those bits round up to bytes and one filter byte
        // is added. Example: width 10 at 8 bits per pixel gives 2 columns, 16 bits, 2 bytes, and 3
        // in total.
        passBytes[0] = ((((((width + 7) / 8) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[1] = ((((((width + 3) / 8) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[2] = ((((((width + 3) / 4) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[3] = ((((((width + 1) / 4) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[4] = ((((((width + 1) / 2) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[5] = ((((((width + 0) / 2) * bitsPerPixel) + 7) / 8) + 1);
        passBytes[6] = ((((((width + 0) / 1) * bitsPerPixel) + 7) / 8) + 1);

        if (passBytes[6] > maxBitDepth) passBytes[6] = maxBitDepth;
    }

    protected void initArrays(int interlaceMethod) {
        switch (interlaceMethod) {
            case 1: {
                startRow = noInterlaceStartRow;
                startCol = noInterlaceStartCol;
                rowIncrement = noInterlaceRowIncrement;
                colIncrement = noInterlaceColIncrement;
                blockHeight = noInterlaceBlockHeight;
                blockWidth = noInterlaceBlockWidth;
                break;
            }
            case 3: {
                startRow = threePassStartRow;
                startCol = threePassStartCol;
                rowIncrement = threePassRowIncrement;
                colIncrement = threePassColIncrement;
                blockHeight = threePassBlockHeight;
                blockWidth = threePassBlockWidth;
                break;
            }
            case 5: {
                startRow = fivePassStartRow;
                startCol = fivePassStartCol;
                rowIncrement = fivePassRowIncrement;
                colIncrement = fivePassColIncrement;
                blockHeight = fivePassBlockHeight;
                blockWidth = fivePassBlockWidth;
                break;
            }
            case 7: {
                startRow = adam7StartRow;
                startCol = adam7StartCol;
                rowIncrement = adam7RowIncrement;
                colIncrement = adam7ColIncrement;
                blockHeight = adam7BlockHeight;
                blockWidth = adam7BlockWidth;
                break;
            }
        }
    }

    /**
     * Allocated on first call, one int per pixel.
     */
    protected int[] getIData() {
        if (intData == null) {
            intData = new int[pixelCount()];
        }
        return intData;
    }

    protected byte[] getByteData() {
        if (byteData == null) {
            byteData = new byte[pixelCount()];
        }
        return byteData;
    }

    /**
     * One byte array of width*height bytes per band, created on the first call and shared by all
     * passes; a band count of zero gives no arrays, and therefore no writers.
     */
    protected byte[][] getBandData() {
        if (bandData == null) {
            if (bandCount < 0) {
                throw new IllegalArgumentException("Invalid band count: " + bandCount);
            }
            bandData = new byte[bandCount][pixelCount()];
        }
        return bandData;
    }

    /**
     * The product is taken in long so that sizes above Integer.MAX_VALUE are caught; for example,
     * 50000x50000 is 2.5e9 and throws.
     */
    private int pixelCount() {
        long count = (long) width * height;
        if (width < 0 || height < 0 || count > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Invalid image size: " + width + "x" + height);
        }
        return (int) count;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    byte[][] decodeBands(InputStream in, int pass) {
        // Number of sampled columns in this pass, rounded up. Example: width 10 in Adam7 pass 1
        // gives (10-4+8-1)/8 = 1, which is column 4 only.
        int ww = (width - startCol[pass] + colIncrement[pass] - 1) / colIncrement[pass];

        // Bytes in one unfiltered row of the pass, which the filter stream needs to know where
        // each row ends.
        int numBytes = (((bitsPerPixel * ww) + 7) / 8);
        filterStream = new PngType0FilterInputStream(in, bitsPerPixel, numBytes);
        try {
            decodePasses(passLengths, filterStream, pass);
        } catch (Exception e) {
            Debug.error(e);
        }
        return bandData;
    }


    void decodePasses(int[] passLengths, InputStream in, int pass) throws IOException {
        byte[][] output = getBandData();
        int startRow = this.startRow[pass];

        int bpp = passLengths[0];
        for (int k = 1; k < passLengths.length; k++) {
            bpp += passLengths[k];
        }
        int blockWidth = (this.width - this.startCol[pass] + this.colIncrement[pass] - 1) / this.colIncrement[pass];
        // Checked in long so that a width*bpp*height product past the int range is rejected before
        // the int offsets below can overflow.
        if (bpp < 0 || (long) this.width * bpp * height > Integer.MAX_VALUE) {
            throw new IOException("Invalid image size: " + width + "x" + height);
        }
        // Bits in one full image row of a single band.
        int rowWidth = this.width * passLengths[0];

        int bytesInRow = (blockWidth * bpp + 7) / 8;

        // One writer per band, each writing passLengths[0] bits per sample.
        PngBitWriter[] writers = new PngBitWriter[output.length];
        for (int j = 0; j < writers.length; j++) {
            writers[j] = new PngBitWriter(output[j]);
            writers[j].setBitsToWrite(passLengths[0]);
        }
        for (int row = startRow; row < height; row += rowIncrement[pass]) {
            int rOff = row * rowWidth;
            for (int j = 0; j < writers.length; j++) {
                // Places every band writer at the bit where this image row begins.
                writers[j].seekAndAlign(rOff / 8, rOff % 8);
            }
            // Reads exactly one pass row, already unfiltered by the filter stream, before
            // splitting it into channels.
            byte[] b = new byte[bytesInRow];
            IOutils.readFully(in, b);
            Object[] tt = Separator.separateChannels(passLengths, b, true);
            // up to 8 bits per channel the separated samples are bytes, otherwise shorts
            if (passLengths[0] < 9) {
                byte[][] b2 = new byte[passLengths.length][];
                for (int j = 0; j < b2.length; j++) {
                    b2[j] = (byte[]) tt[j];
                }
                for (int j = 0; j < writers.length; j++) {
                    // Samples of this band are read back bitwise, passLengths[0] bits at a time.
                    BitInputStream s = new BitInputStream(new ByteArrayInputStream(b2[j]));
                    s.setBitsToRead(passLengths[0]);
                    writeBitRows(pass, s, row, rowWidth, writers[j], passLengths[0]);
                }
            } else {
                short[][] b2 = new short[passLengths.length][];
                for (int j = 0; j < b2.length; j++) {
                    b2[j] = (short[]) tt[j];
                }
                for (int j = 0; j < writers.length; j++) {
                    PngBitWriter w = writers[j];
                    writeShortRows(pass, b2[j], row, w);
                }
            }
        }
    }

    /**
     * Reads one sample per sampled column and repeats it over the block for this pass, clipped at
     * the right and bottom edges. Example: Adam7 pass 0, 1-bit samples, width 10, column 8: the
     * bit offset is 8 (byte 1, bit 0), and only 2 of the 8 block columns are written.
     */
    private void writeBitRows(int pass, BitInputStream b, int row, int rowWidth, PngBitWriter o, int bpp) throws IOException {
        for (int col = startCol[pass]; col < width; col += colIncrement[pass]) {
            int sample = b.read();
            for (int k = 0; k < blockHeight[pass]; k++) {
                int sRow = row + k;
                if (sRow >= height)
                    break;
                // Bit offset of this column within the band array.
                int idx = sRow * rowWidth + col * bpp;
                o.seekAndAlign(idx / 8, idx % 8);
                for (int l = 0; l < blockWidth[pass]; l++) {
                    if (col + l >= width)
                        break;
                    o.write(sample, bpp);
                }
            }
        }
    }

    /**
     * Same block filling as writeBitRows but with 16-bit samples; x walks the separated samples in
     * column order.
     */
    private void writeShortRows(int pass, short[] b2, int row, PngBitWriter w) throws IOException {
        int x = 0;
        for (int col = startCol[pass]; col < width; col += colIncrement[pass]) {
            short sample = b2[x++];
            for (int k = 0; k < blockHeight[pass]; k++) {
                int sRow = row + k;
                if (sRow >= height)
                    break;
                // Each pixel takes 16 bits, so the bit offset is the pixel index times 16.
                int idx2 = (sRow * width + col) * 16;
                w.seekAndAlign(idx2 / 8, idx2 % 8);
                for (int l = 0; l < blockWidth[pass]; l++) {
                    if (col + l >= width)
                        break;
                    w.write(sample, 16);
                }
            }
        }
    }
}
