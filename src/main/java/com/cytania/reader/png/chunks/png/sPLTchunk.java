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
    final int dataOffset;

    public sPLTchunk(byte[] data) {
        super(TYPE, data);
        String str = new String(data);
        int in = getNameLength();
        paletteName = str.substring(0, in - 1);
        sampleDepth = data[in + 1];
        dataOffset = in + 2;
    }

    public sPLTchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        String str = new String(data);
        int size = getNameLength();
        paletteName = str.substring(0, size - 1);
        sampleDepth = data[size + 1];
        dataOffset = size + 2;
    }

    public int getRed(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6];
        } else {
            int offset = i * 10;
            return (data[dataOffset + offset] << 8) + data[dataOffset + offset + 1];
        }
    }

    public int getGreen(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 1];
        } else {
            int offset = i * 10;
            return (data[dataOffset + offset + 2] << 8) + data[dataOffset + offset + 3];
        }
    }

    public int getBlue(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 2];
        } else {
            int offset = i * 10;
            return (data[dataOffset + offset + 4] << 8) + data[dataOffset + offset + 5];
        }
    }

    public int getAlpha(int i) {
        if (sampleDepth == 8) {
            return data[dataOffset + i * 6 + 3];
        } else {
            int offset = i * 10;
            return (data[dataOffset + offset + 6] << 8) + data[dataOffset + offset + 7];
        }
    }

    public int getFrequency(int i) {
        if (sampleDepth == 8) {
            int offset = i * 6;
            return (data[dataOffset + offset + 4] << 8) + data[dataOffset + offset + 5];
        } else {
            int offset = i * 10;
            return (data[dataOffset + offset + 8] << 8) + data[dataOffset + offset + 9];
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
        return new String(chars).intern();
    }
}
