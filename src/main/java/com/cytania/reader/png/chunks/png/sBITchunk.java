/*
 * Parses a PNG significant-bits chunk and keeps its bytes as they are, without interpreting them,
 * exposing a copy through getSignificantBits.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * sBIT
 * Significant bits
 */
public class sBITchunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));

    public sBITchunk(byte[] data) {
        super(TYPE, data);
    }

    public sBITchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
    }

    public byte[] getSignificantBits() {
        // Returns a clone so that callers cannot change the chunk's own data; its length is the
        // chunk data length.
        return data.clone();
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
        // Only a single-character array is changed, by XOR with 0x65; other lengths pass through.
        chars[0] ^= 0x65;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so character 5 reuses key 40.
            switch (i % 5) {
                case 0:
                    k = 40;
                    break;
                case 1:
                    k = 73;
                    break;
                case 2:
                    k = 116;
                    break;
                case 3:
                    k = 73;
                    break;
                default:
                    k = 101;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while (i < length);
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
