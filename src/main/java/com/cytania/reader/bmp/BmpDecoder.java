/*
 * Supplies BMP pixel data to the ImageDecoder2 pipeline as blobs and filtered streams. For
 * uncompressed files, getStripBlob returns a blob over the whole pixel area whatever the strip
 * number; bottom-up files are wrapped in SqlBlobAdapter. For RLE_8 and RLE_4 files, createOptions
 * sets one row per strip, and getStripBlob runs the RleScanner up to the requested row before
 * reading that row's offset and length from rowOffsets and rowLengths. createFilter then decodes
 * each blob with the matching RLE stream. Only TOP_LEFT and BOTTOM_LEFT orientations are handled;
 * any other orientation throws.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class BmpDecoder extends ImageDecoder2 {

    RandomAccessInput input;
    boolean compressed;
    long[] rowOffsets;
    long[] rowLengths;
    byte[] buffer;
    RleScanner rleScanner;
    final Orientation orientation;

    public BmpDecoder(BmpReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        // The child input starts at the pixel data offset, so every blob offset below counts from
        // the first pixel byte.
        input = reader.getInput().createInputChild(reader.getOffsetToBits(), 0, 18761, false);
        this.orientation = reader.getOrientation();
        // Only RLE_8 and RLE_4 count as compressed; RGB and BITFIELDS data are read as raw rows.
        compressed = reader.getCompression() == BmpCompression.RLE_8 || reader.getCompression() == BmpCompression.RLE_4;
        if (compressed) {
            int h = reader.imageInfo.height;
            // There is one slot per stored row, sized by the full image height rather than by the
            // decoded region's height.
            rowOffsets = new long[h];
            rowLengths = new long[h];
            rleScanner = new RleScanner(this, reader.getCompression());
        }
    }

    /**
     * Maps a top-down row number to a stored row. A bottom-up file stores the last row first, so
     * with imageHeight 100, row 0 becomes 99.
     */
    private int flipRow(int y) {
        if (orientation == Orientation.BOTTOM_LEFT) {
            return imageHeight - 1 - y;
        }
        else if(orientation == Orientation.TOP_LEFT) {
            return y;
        }
        else{
            throw new RuntimeException(STRINGS[2]);
        }
    }

    @Override
    protected IBlob getTileBlob(int tileNum) {
        return null;
    }

    @Override
    protected IBlob getStripBlob(int strip) {
        if (!compressed) {
            long length = 0;
            try {
                // If the length lookup fails, the error is logged and the blob is built with
                // length 0.
                length = input.length();
            } catch (IOException e) {
                Debug.error(STRINGS[1], STRINGS[0], e);
            }
            if (orientation == Orientation.TOP_LEFT) {
                return new IBlob.RoBlob(input, 0, length);
            } else if (orientation == Orientation.BOTTOM_LEFT) {
                // A bottom-up file is passed through SqlBlobAdapter together with scanline and
                // height, instead of as the raw blob used for top-down files.
                return new SqlBlobAdapter(scanline, height, new IBlob.RoBlob(input, 0, length));
            }
            else {
                throw new RuntimeException(STRINGS[2]);
            }
        } else {
            // The strip number is a top-down row, because there is one row per strip, so it is
            // flipped to the stored row before the scanner is asked to reach it. The offset and
            // length are read only after scanRows returns.
            int trueStrip = flipRow(strip);
            rleScanner.scanRows(trueStrip);
            long offset = rowOffsets[trueStrip];
            long rowLength = rowLengths[trueStrip];
            return new IBlob.RoBlob(input, offset, rowLength);
        }
    }

    @Override
    protected DecoderOptions createOptions() {
        DecoderOptions options = new DecoderOptions.BmpDecoderOptions((BmpReader) reader);
        int c = ((BmpReader) reader).getCompression();
        // RLE rows are found one by one: one row per strip
        options.rowsPerStrip = c == BmpCompression.RLE_8 || c == BmpCompression.RLE_4 ? 1 : options.rowsPerStrip;
        return options;
    }

    @Override
    protected InputStream createFilter(Blob blob, int blockNum) throws IOException {
        InputStream is;
        // An SQLException from the blob is rethrown as an IOException to fit this method's
        // signature.
        try {
            is = blob.getBinaryStream();
        } catch (SQLException e) {
            throw new IOException(e);
        }
        if (((BmpReader) reader).getCompression() == BmpCompression.RLE_8) {
            return new RLE8InputStream(is);
        } else if (((BmpReader) reader).getCompression() == BmpCompression.RLE_4) {
            // RLE_4 goes through a BitInputStream because its pixels are half-byte values; RLE_8
            // reads bytes directly.
            return new RLE4InputStream(new BitInputStream(is));
        } else {
            return is;
        }
    }

    @Override
    protected int getRowLength(int width) {
        // The row length comes from BmpRowUtil, using the requested width and the decoder's
        // pixelSize.
        return BmpRowUtil.rowLength(width, pixelSize);
    }

    @Override
    public void clean() {
        // Only the scratch buffer is released; the input, row tables and scanner stay usable.
        buffer = null;
    }

    @Override
    protected void finalize() throws Throwable {
        reader = null;
        input = null;
    }

    /**
     * STRINGS[2] is the unsupported-orientation message, and STRINGS[0] and STRINGS[1] are passed
     * to Debug.error.
     */
    private static final String[] STRINGS;

    // the strings are stored XOR-masked with a five-value key
    static {
        String[] strings = {"", "", ""};
        for (int i1 = 0; i1 < strings.length; i1++) {
            char[] chars = strings[i1].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 59;
                        break;
                    case 1:
                        key = 91;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 92;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            strings[i1] = new String(chars).intern();
        }
        STRINGS = strings;
    }
}
