/*
 * Parses a PNG suggested-palette chunk: a palette name ended by a zero byte, a sample depth byte,
 * then fixed-size palette entries. The constructors find the name length and record the depth and
 * the offset of the first entry, and the getters index into data by entry number. Depth 8 gives
 * 6-byte entries: one byte each for red, green, blue and alpha, plus a 2-byte frequency. Any other
 * depth is read as 10-byte entries of five 2-byte big-endian values.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Suggested palette
 * <p>
 * Palette may be stored in 8- or 16-bits per sample
 */
public class sPLTchunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));

    public final String paletteName;
    public final int sampleDepth;
    /**
     * Position of the first entry: the name length plus the zero separator and the depth byte, so
     * a 6-byte name gives 8.
     */
    final int dataOffset;

    public sPLTchunk(byte[] data) {
        super(TYPE, data);
        String str = new String(data);
        int in = getNameLength();
        paletteName = str.substring(0, in);
        // Read as a signed byte; only the value 8 selects the 6-byte layout in the getters.
        sampleDepth = data[in + 1];
        dataOffset = in + 2;
    }

    public sPLTchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        String str = new String(data);
        int size = getNameLength();
        paletteName = str.substring(0, size);
        sampleDepth = data[size + 1];
        dataOffset = size + 2;
    }

    /**
     * Entries are not bounds-checked. i must stay below (data.length - dataOffset) / 6 for depth
     * 8, or below / 10 otherwise, or the read throws ArrayIndexOutOfBoundsException.
     */
    public int getRed(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6] & 0xFF;
        } else {
            int offset = i * 10;
            // The two bytes combine high byte first; with depth 16 and i = 2, red comes from
            // dataOffset + 20 and + 21.
            return ((data[dataOffset + offset] & 0xFF) << 8) + (data[dataOffset + offset + 1] & 0xFF);
        }
    }

    public int getGreen(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 1] & 0xFF;
        } else {
            int offset = i * 10;
            return ((data[dataOffset + offset + 2] & 0xFF) << 8) + (data[dataOffset + offset + 3] & 0xFF);
        }
    }

    public int getBlue(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 2] & 0xFF;
        } else {
            int offset = i * 10;
            // Blue is the third 2-byte value of a 10-byte entry, at offsets 4 and 5 within it.
            return ((data[dataOffset + offset + 4] & 0xFF) << 8) + (data[dataOffset + offset + 5] & 0xFF);
        }
    }

    public int getAlpha(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 3] & 0xFF;
        } else {
            int offset = i * 10;
            return ((data[dataOffset + offset + 6] & 0xFF) << 8) + (data[dataOffset + offset + 7] & 0xFF);
        }
    }

    /**
     * The frequency is 2 bytes in both layouts; at depth 8 and i = 1 it is read from dataOffset +
     * 10 and + 11.
     */
    public int getFrequency(int i) {
        if (sampleDepth == 8) {
            int offset = i * 6;
            return ((data[dataOffset + offset + 4] & 0xFF) << 8) + (data[dataOffset + offset + 5] & 0xFF);
        } else {
            int offset = i * 10;
            return ((data[dataOffset + offset + 8] & 0xFF) << 8) + (data[dataOffset + offset + 9] & 0xFF);
        }
    }

    // first step of decoding the obfuscated string constants
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if (length >= 2) {
                return chars;
            }
        } while (length == 0);
        // Only a single-character array is changed, by XOR with 0x6; other lengths pass through.
        chars[0] ^= 0x6;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so character 7 uses 116.
            switch (i % 5) {
                case 0:
                    k = 51;
                    break;
                case 1:
                    k = 16;
                    break;
                case 2:
                    k = 116;
                    break;
                case 3:
                    k = 86;
                    break;
                default:
                    k = 6;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while (i < length);
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
