/*
 * Copies pixel rows from a source array into an ArrayImageConsumer's barray or iarray, allocating
 * that array on first use. The copyBytesToBytes, copyBytesToInts and copyScanlineBytes entry
 * points pick a path from the pixel size. 8-bit samples are read straight from the bytes. Rows
 * whose bits exactly fill the stride are read as one continuous bit stream. Padded rows get a new
 * bit stream per row. Byte output goes through colorToByte and int output through getRGB, while
 * copyScanlineBytes keeps samples packed at the consumer's scanline width and writes through a
 * RandomAccessIO built over barray.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class RasterCopier {
    /**
     * Stores one converted byte per pixel, so row y+i starts at (y+i) * consumer.width. This
     * method takes no x, so each row is written from column 0.
     */
    static void copyBytesToBytes(ArrayImageConsumer consumer, byte[] barray, int offset,
                                 int numBytes, int y, int width, int height,
                                 ColorModel model) {

        // Allocated lazily at consumer.length. Later calls for other row bands fill the same
        // array.
        if (consumer.barray == null) {
            consumer.barray = new byte[consumer.length];
        }
        int bits = model.getPixelSize();

        // Path choice example: width 10 at 4 bits is 40 bits, so a numBytes of 5 means rows have
        // no padding and one stream can span them all. A numBytes of 6 leaves 8 spare bits per row
        // and falls to the per-row path below.
        if ((bits == 8)) {
            mapBytesToBytes(consumer, barray, offset, numBytes, y, width,
                    height, model);
            return;
        } else if (width * bits == numBytes * 8) {
            unpackBitRowToBytes(consumer, barray, offset, numBytes, bits,
                    y, width, height, model);
            return;
        }
        // Reached for sizes other than 8 when rows carry padding bits that must be skipped.
        unpackBitsToBytes(consumer, barray, offset, numBytes, bits, height,
                y, width, model);

    }

    /**
     * Copy bytes to ints using the given ColorModel
     */
    static void copyBytesToInts(ArrayImageConsumer consumer, byte[] b, int offset,
                                int stride, int y, int width, int height,
                                ColorModel model) {

        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }
        int bits = model.getPixelSize();

        if ((bits == 8)) {
            mapBytesToInts(consumer, b, offset, stride, y, width, height, model);
            return;
        } else if (width * bits == stride * 8) {
            unpackBitRowToInts(consumer, b, offset, stride, bits, height,
                    y, width, model);
            return;
        }
        unpackBitsToInts(consumer, b, offset, stride, bits, y, width, height, model);
    }

    /**
     * Unlike copyBytesToBytes, samples stay packed at their bit depth. Destination rows are
     * getScanline() bytes apart and barray is sized scanline * consumer.height.
     */
    static void copyScanlineBytes(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                                  int x, int y, int width, int height) {
        int bits = consumer.colorModel.getPixelSize();
        int stride2 = consumer.getScanline();
        if (consumer.barray == null) {
            consumer.barray = new byte[stride2 * consumer.height];
        }
        // Only this 8-bit path honours x. The packed paths start each row at its scanline
        // boundary.
        if ((bits == 8)) {
            copyBytesRegion(consumer, b, offset, stride, x, y, width, height, stride2);
            return;
        } else if (width * bits == stride * 8) {
            repackBitRow(consumer, b, offset, stride, bits, y,
                    width, height, stride2);
            return;
        }
        repackBitRows(consumer, b, offset, stride, bits, y, width, height, stride2);
    }

    static void unpackBitsToBytes(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                                  int bits, int height, int y, int width, ColorModel model) {
        for (int i = 0; i < height; i++) {
            // A fresh stream limited to this row's stride bytes means the padding at the row end
            // is never read as a sample.
            ByteArrayInputStream bais = new ByteArrayInputStream(b, offset + i * stride, stride);
            BitInputStream bis = new BitInputStream(bais);
            bis.setBitsToRead(bits);
            int index = (y + i) * consumer.width;
            for (int j = 0; j < width; j++) {
                // Only the low 8 bits of the sample are used as the colour-model index.
                int value = ArrayImageConsumer.readSample(bis) & 0xff;
                consumer.barray[index + j] = consumer.colorToByte(model.getRed(value),
                        model.getGreen(value), model.getBlue(value));
            }
            bis = null;
            bais = null;
        }
    }

    static void unpackBitRowToBytes(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                                    int bits, int y, int width, int height, ColorModel model)

    {
        // One stream over height * stride bytes works here because row ends fall exactly on sample
        // boundaries.
        ByteArrayInputStream bais = new ByteArrayInputStream(b, offset, height * stride);
        BitInputStream bis = new BitInputStream(bais);
        bis.setBitsToRead(bits);
        for (int i = 0; i < height; i++) {
            int a_index = (y + i) * consumer.width;
            for (int j = 0; j < width; j++) {
                int value = ArrayImageConsumer.readSample(bis) & 0xff;
                if (value == 0) {
                    value = 0;
                }

                consumer.barray[a_index + j] = consumer.colorToByte(model.getRed(value),
                        model.getGreen(value), model.getBlue(value));
            }
        }
    }

    /**
     * Each source byte is a colour-model index. Example: y=2, i=1 and consumer.width 100 put the
     * row at index 300 of barray.
     */
    static void mapBytesToBytes(ArrayImageConsumer consumer, byte[] b, int offset, int src_stride,
                                int y, int width, int height, ColorModel model) {

        for (int i = 0; i < height; i++) {
            int c_index = i * src_stride + offset;
            int a_index = (i + y) * consumer.width;

            for (int j = 0; j < width; j++) {
                int value = b[c_index + j] & 0xff;
                consumer.barray[a_index + j] = consumer.colorToByte(model.getRed(value),
                        model.getGreen(value), model.getBlue(value));
            }
        }
    }

    static void unpackBitsToInts(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                                 int bits, int y, int width, int height, ColorModel model) {

        for (int i = 0; i < height; i++) {
            ByteArrayInputStream bais = new ByteArrayInputStream(b, offset + i * stride, stride);
            BitInputStream bis = new BitInputStream(bais);
            bis.setBitsToRead(bits);
            int index = (y + i) * consumer.width;
            for (int j = 0; j < width; j++) {
                // Unlike the int path for unpacked rows, the raw sample is masked only when passed
                // to getRGB.
                int value = ArrayImageConsumer.readSample(bis);
                consumer.iarray[index + j] = model.getRGB(value & 0xff);
            }
            bis = null;
            bais = null;
        }
    }

    static void mapBytesToInts(ArrayImageConsumer consumer, byte[] b, int offset, int src_stride,
                               int y, int width, int height, ColorModel model) {

        for (int i = 0; i < height; i++) {
            int c_index = i * src_stride + offset;
            int a_index = (i + y) * consumer.width;

            for (int j = 0; j < width; j++) {
                int value = b[c_index + j] & 0xff;
                consumer.iarray[a_index + j] = model.getRGB(value);
            }
        }
    }

    static void unpackBitRowToInts(ArrayImageConsumer consumer, byte[] b, int offset, int numBytes,
                                   int bits, int height, int y, int width, ColorModel model)

    {
        ByteArrayInputStream bais = new ByteArrayInputStream(b, offset, height * numBytes);
        BitInputStream bis = new BitInputStream(bais);
        bis.setBitsToRead(bits);
        for (int i = 0; i < height; i++) {
            int a_index = (y + i) * consumer.width;
            for (int j = 0; j < width; j++) {
                int value = ArrayImageConsumer.readSample(bis);
                // The raw sample goes to getRGB without masking.
                consumer.iarray[a_index + j] = model.getRGB(value);
            }
        }
    }

    /**
     * Padded packed rows: each row gets its own input and output streams, reading from offset + j
     * * stride and writing at (j + y) * stride2.
     */
    static void repackBitRows(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                              int bits, int y, int width, int height, int stride2) {
        RandomAccessIO raio = createRandomAccessIO(consumer.barray);
        for (int j = 0; j < height; j++) {
            int p_offset = offset + j * stride;
            int a_index = (j + y) * stride2;
            BitInputStream bis = new BitInputStream(new ByteArrayInputStream(b,
                    p_offset, stride));
            bis.setBitsToRead(bits);
            RandomAccessOutputStream raos = new RandomAccessOutputStream(raio, a_index);
            BitOutputStream bos = new BitOutputStream(raos);
            bos.setBitsToWrite(bits);
            ArrayImageConsumer.copySamples(bos, bis, width);
            // Flushes this row's output stream before the next row opens a new one on the same
            // raio.
            flushQuietly(raos);
            raos = null;
            bos = null;
            bis = null;
        }
        // The single raio shared by all rows is closed once every row has been written.
        IOUtils.closeStream(new IOParameterBlock(raio));
    }

    /**
     * Unpadded packed rows: one input stream runs across all rows, while each row's output
     * restarts at its own scanline offset.
     */
    static void repackBitRow(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                             int bits, int y, int width, int height, int stride2) {
        BitInputStream bis = new BitInputStream(new ByteArrayInputStream(b, offset, stride * height));
        // odd bit depths above 1 are copied byte by byte
        int bits2 = (bits == 1 || bits % 2 == 0) ? bits : 8;
        // Worked example: 4 bits stays 4, while 3 bits becomes 8, copying whole bytes instead of
        // 3-bit samples.
        bis.setBitsToRead(bits2);
        RandomAccessIO raio = createRandomAccessIO(consumer.barray);

        for (int j = 0; j < height; j++) {
            int a_index = (j + y) * stride2;
            RandomAccessOutputStream raos = new RandomAccessOutputStream(raio, a_index);
            BitOutputStream bos = new BitOutputStream(raos);
            bos.setBitsToWrite(bits2);
            // Counts units of bits2. Example: width 8 at 3 bits with bits2 8 gives 24 / 8 = 3
            // bytes, and width 8 at 4 bits gives 8 samples.
            int n_samples = width * bits / bits2;
            ArrayImageConsumer.copySamples(bos, bis, n_samples);
            raos = null;
            bos = null;
        }
    }

    /**
     * Plain byte copy for 8-bit pixels with no colour conversion. Source rows are stride apart,
     * and destination rows are stride2 apart, shifted by x.
     */
    static void copyBytesRegion(ArrayImageConsumer consumer, byte[] b, int offset, int stride,
                                int x, int y, int width, int height, int stride2) {
        for (int j = 0; j < height; j++) {
            int p_offset = offset + j * stride;
            int a_index = (j + y) * stride2;
            for (int i = 0; i < width; i++) {
                consumer.barray[a_index + i + x] = b[p_offset + i];
            }
        }
    }

    /**
     * Any IOException from the flush is discarded, so callers never see a failed flush.
     */
    static void flushQuietly(RandomAccessOutputStream raos) {
        try {
            raos.flush();
        } catch (IOException e) {
        }
    }

    private static final String ioMode = decode("");

    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 74;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Wraps the given array in a RandomAccessIO from UIOStreamBuilder using ioMode. Writes through
     * it land in that array, as the repack methods rely on.
     */
    static RandomAccessIO createRandomAccessIO(byte[] array) {
        try {
            return (RandomAccessIO) new UIOStreamBuilder(array).setMode(ioMode)
                    .create();
        } catch (IOException e) {
            // Only the message is carried into the unchecked exception, not the original exception
            // as its cause.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Source ints are passed whole to the colour model. Output rows start at (i + y) *
     * consumer.width and are shifted right by x.
     */
    static void mapIntsToBytes(ArrayImageConsumer consumer, int[] i_array, int offset, int src_stride,
                               int x, int y, int width, int height, ColorModel model) {
        if (consumer.barray == null) {
            consumer.barray = new byte[consumer.length];
        }

        for (int i = 0; i < height; i++) {
            int c_index = i * src_stride + offset;
            int a_index = (i + y) * consumer.width;

            for (int j = 0; j < width; j++) {
                int value = i_array[c_index + j];
                consumer.barray[a_index + j + x] = consumer.colorToByte(model.getRed(value),
                        model.getGreen(value), model.getBlue(value));
            }
        }
    }

    /**
     * Same row layout as mapIntsToBytes, but each pixel is stored as the model's getRGB value in
     * iarray.
     */
    static void mapIntsToInts(ArrayImageConsumer consumer, int[] i_array, int offset, int src_stride, int x, int y, int width,
                              int height, ColorModel model) {
        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }

        for (int i = 0; i < height; i++) {
            int c_index = i * src_stride + offset;
            int a_index = (i + y) * consumer.width;

            for (int j = 0; j < width; j++) {
                int value = i_array[c_index + j];
                consumer.iarray[a_index + j + x] = model.getRGB(value);
            }
        }
    }

    /**
     * Copies ints unchanged with no colour model. Rows are placed the same way as in
     * mapIntsToInts.
     */
    static void copyIntRegion(ArrayImageConsumer consumer, int[] i_array, int offset, int src_stride, int x, int y, int width,
                              int height) {
        if (consumer.iarray == null) {
            consumer.iarray = new int[consumer.length];
        }

        for (int i = 0; i < height; i++) {
            int c_index = i * src_stride + offset;
            int a_index = (i + y) * consumer.width;

            try {
                for (int j = 0; j < width; j++) {
                    int value = i_array[c_index + j];
                    consumer.iarray[a_index + j + x] = value;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Debug.println("");
                return;
            }
        }
    }
}
