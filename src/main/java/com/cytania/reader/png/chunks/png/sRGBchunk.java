/*
 * Writes and parses a one-byte PNG chunk that holds the rendering intent, whose four defined
 * values are the constants 0 to 3.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * sRGB standard colour space
 */
public class sRGBchunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));
    /**
     * Rendering intent codes stored in the chunk's single data byte.
     */
    public final static int PERCEPTUAL = 0;
    public final static int RELATIVE_COLORIMETRIC = 1;
    public final static int SATURATION = 2;
    public final static int ABSOLUTE_COLORIMETRIC = 3;

    public final int renderingIntent;

    public sRGBchunk(int renderingIntent) {
        // Only the low 8 bits of renderingIntent are kept in the byte.
        super(TYPE, new byte[]{(byte) renderingIntent});
        // Read back from the signed byte, so a value from 128 to 255 comes out negative here,
        // unlike in the stream constructor.
        this.renderingIntent = data[0];
    }

    public sRGBchunk(RandomAccessInput in, long start) throws IOException {
        // The length is fixed at 1 byte, whatever the stream holds after start.
        super(TYPE, in, start, 1);
        // Masking with 0xFF gives a value from 0 to 255.
        this.renderingIntent = (0xFF & ((int) data[0]));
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
        // Only a single-character array is changed, by XOR with 0x38; other lengths pass through.
        chars[0] ^= 0x38;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so character 9 uses 56.
            switch (i % 5) {
                case 0:
                    k = 11;
                    break;
                case 1:
                    k = 120;
                    break;
                case 2:
                    k = 44;
                    break;
                case 3:
                    k = 33;
                    break;
                default:
                    k = 56;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while (i < length);
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
