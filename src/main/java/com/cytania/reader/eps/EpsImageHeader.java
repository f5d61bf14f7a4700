/*
 * Holds the header of an EPS preview image: size, bit depth, filter and compression names, and the
 * data block that follows. The constructor parses the numbers and at once reads the whole data
 * block. It counts the block's bytes without line breaks and '%' and decodes a 256-entry RGB
 * palette from its start. getImageInfo and getColorInfo then describe the image as one-channel
 * binary when it has one bit per sample, or as palette-indexed otherwise.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class EpsImageHeader {
    final String filterName;
    final String compressionName;
    final int width;
    final int height;
    final int bitsPerSample;
    // number of bytes of data
    final int dataLength;
    // position of start of data
    long dataOffset;
    // data
    byte[] dataBytes;

    RandomAccessInput input;
    Integer cachedDataLength;

    /**
     * labels supply width, height and bits per sample as decimal strings; names supply the data
     * length, filter and compression names. A non-numeric entry throws NumberFormatException from
     * parseInteger.
     */
    EpsImageHeader(String[] labels, String[] names, RandomAccessInput input, long offset) throws IOException {
        this.input = input;
        this.dataOffset = offset;

        dataLength = parseInteger(names[0]);
        filterName = names[1];
        compressionName = names[2];
        width = parseInteger(labels[0]);
        height = parseInteger(labels[1]);
        bitsPerSample = parseInteger(labels[2]);

        // Called here so the data is read and the palette decoded before getColorInfo can need
        // paletteBytes.
        getDataLength();
    }

    int getDataLength() throws IOException {
        // computeDataLength reads the input, so its result is cached and the read happens once.
        if (cachedDataLength == null) {
            cachedDataLength = new Integer(computeDataLength());
        }
        return cachedDataLength;
    }

    protected ImageInfo getImageInfo() {
        LayerInfo layerInfo = new LayerInfo(width, height);
        return new ImageInfo(getColorInfo(), new LayerInfo[]{layerInfo}, null, null, decodedLabel);
    }

    protected ColorInfo getColorInfo() {
        // One bit per sample is treated as black-and-white, with no palette.
        if (bitsPerSample == 1) {
            return new ColorInfoBuilder().setColorSpace(ColorConstants.CS.BINARY).setBitsPerSample(getBitsPerSampleArray()).create();
        } else {
            // Other depths index the 256-color palette of 3 bytes per entry decoded by
            // computeDataLength.
            return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bitsPerSample, paletteBytes, 3)).setBitsPerSample(new int[]{bitsPerSample}).create();
        }
    }

    int getChannelCount() {
        return 1;
    }

    int[] getBitsPerSampleArray() {
        final int[] s = new int[getChannelCount()];
        for (int i = 0; i < s.length; i++) {
            s[i] = bitsPerSample;
        }
        return s;
    }

    byte[] paletteBytes;
    long dataEnd;
    int[] paletteColors;

    int computeDataLength() throws IOException {
        final RandomAccessInput input = this.input;
        input.seek(dataOffset);

        // Rejects a negative length, or one reaching past the end of the input, before the buffer
        // is allocated.
        if (dataLength < 0 || dataLength > input.length() - dataOffset) {
            throw new IOException("Invalid data length: " + dataLength);
        }
        dataBytes = new byte[dataLength];
        input.readFully(dataBytes);

        int length = dataLength;

        // line breaks and '%' do not count as data
        final byte[] delimiters = new byte[256];
        delimiters['\n'] = 1;
        delimiters['\r'] = 1;
        delimiters['%'] = 1;
        // Example: the 6 bytes "0A\n%FF" give a count of 6 - 2 = 4.
        for (int i = 0; i < dataBytes.length; i++) {
            int current = dataBytes[i] & 0xff;
            byte anInt = delimiters[current];

            if (anInt != 0) {
                length -= anInt;
            }
        }

        IOParameterBlock ioParams = new IOParameterBlock(dataBytes);
        AsciiHexDecoder decoder = new AsciiHexDecoder(ioParams);

        // The palette is 256 entries of red, green and blue, hex-decoded from the start of the
        // data; dataEnd records where decoding stopped in the data bytes.
        this.paletteBytes = new byte[256 * 3];
        decoder.decodeInto(paletteBytes);
        dataEnd = ioParams.getSourceStream().getFilePointer();
        this.paletteColors = new int[256];
        int k = 0;
        for (int i = 0; i < this.paletteColors.length; i++) {
            // Packs each triple as opaque ARGB, e.g. bytes 12 34 56 give 0xFF123456.
            this.paletteColors[i] = 0xff000000 | ((paletteBytes[k++] & 0xff) << 16) | ((paletteBytes[k++] & 0xff) << 8) | ((paletteBytes[k++] & 0xff));
        }
        return length;
    }


    static int parseInteger(String s) {
        return Integer.valueOf(s);
    }

    private static final String decodedLabel;

    static {
        String enc = "";
        char[] chars = enc.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];

            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 'r';
                    break;
                case 1:
                    key = 'M';
                    break;
                case 2:
                    key = 'D';
                    break;
                case 3:
                    key = 'I';
                    break;
                default:
                    key = 's';
                    break;
            }
            ch ^= key;
            chars[i] = ch;
        }
        String result = new String(chars);
        decodedLabel = result.intern();
    }
}
