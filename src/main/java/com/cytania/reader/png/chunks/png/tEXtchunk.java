/*
 * Parses a PNG text chunk into a keyword and its text, separated by one zero byte, and decodes
 * both with the platform default charset.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * tEXt Text fields
 */
public class tEXtchunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));

    public final String keyword;
    public final String text;


    public tEXtchunk(byte[] data) {
        super(TYPE, data);
        String str = new String(data);
        int skip = getNameLength();
        keyword = str.substring(0, skip);
        // The text starts one past the separator; for "Title\0Sunset" skip is 6, the keyword is
        // "Title" and the text runs from index 6 to the end.
        text = str.substring(skip + 1);
    }

    public tEXtchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        String str = new String(data);
        int skip = getNameLength();
        // Same split as the byte-array constructor, applied to the data the superclass read from
        // the stream.
        keyword = str.substring(0, skip);
        text = str.substring(skip + 1);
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
        // Only a single-character array is changed, by XOR with 0x1e; other lengths pass through.
        chars[0] ^= 0x1e;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so characters 0 and 2 both use 86.
            switch (i % 5) {
                case 0:
                    k = 86;
                    break;
                case 1:
                    k = 52;
                    break;
                case 2:
                    k = 86;
                    break;
                case 3:
                    k = 109;
                    break;
                default:
                    k = 30;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while (i < length);
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
