/*
 * Parses a PNG international text chunk. Its fields are a keyword, a compression flag byte, a
 * compression method byte, a language tag, a translated keyword and the text, and each of the
 * three string fields ends with a zero byte. Both constructors walk this layout with indexOfByte.
 * They then decode the text as UTF, either directly from data or after CompressionUtil.decompress
 * when the flag byte is 1. The static PngChunk.controlFlag is read by the constructors and by
 * indexOfByte to choose a path, and the byte-array constructor may invert it, so this state is
 * shared across chunks.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * iTXt International textual data
 */
public class iTXtchunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));
    public static final int MAX_KEYWORD_LENGTH = 79;

    public final String keyword;
    boolean compressed;
    int compressionMethod;
    public final String languageTag;
    public final String translatedKeyword;
    public final String text;

    int textOffset;

    public iTXtchunk(byte[] data) throws IOException {
        super(TYPE, data);
        boolean flag = PngChunk.controlFlag;
        int offset = 0;
        // offset is 0 here, so this searches for the first zero byte; for data starting "Title\0"
        // the keyword is "Title" and pos becomes 5.
        int pos = indexOfByte((byte) offset, data, offset);
        keyword = new String(data, offset, pos);
        // Any flag value other than 1 is treated as uncompressed.
        compressed = data[pos + 1] == 1;
        // Stored as read and not checked against any allowed method.
        compressionMethod = data[pos + 2];
        // Skips the separator, flag and method bytes; with pos 5 the language tag search starts at
        // 8.
        pos += 3;
        int nextZero = indexOfByte((byte) offset, data, pos);
        languageTag = new String(data, pos, nextZero - pos);
        pos = nextZero + 1;
        nextZero = indexOfByte((byte) offset, data, pos);
        // An empty translated keyword is two zero bytes in a row, so nextZero equals pos and the
        // string is empty.
        translatedKeyword = new String(data, pos, nextZero - pos);
        pos = nextZero + 1;
        // The text runs to the end of the chunk with no terminator.
        int length = data.length - pos;
        if(compressed) {
            byte[] uncompressed = CompressionUtil.decompress(data, pos, length);
            String decoded = IOutils.readUTF(uncompressed);
            if(flag) {
                textOffset = pos;
                decoded = IOutils.readUTF(data, pos, length);
            }
            text = decoded;
        } else {
            // textOffset records where uncompressed text begins in data; on the compressed paths
            // that keep the decompressed text it stays 0.
            textOffset = pos;
            text = IOutils.readUTF(data, pos, length);
        }
        // When ObjectStack.SObject.counter is nonzero, the shared controlFlag is inverted, which
        // changes the path taken by later constructors and by indexOfByte.
        if(ObjectStack.SObject.counter != 0) {
            flag = !flag;
            PngChunk.controlFlag = flag;
        }
    }

    public iTXtchunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        boolean flag = PngChunk.controlFlag;
        int offset = 0;
        int pos = indexOfByte((byte) 0, data, offset);
        keyword = new String(data, offset, pos);
        compressed = data[pos + 1] == 1;
        compressionMethod = data[pos + 2];
        pos += 3;
        int nextZero = indexOfByte((byte) 0, data, pos);
        languageTag = new String(data, pos, nextZero - pos);
        pos = nextZero + 1;
        nextZero = indexOfByte((byte) 0, data, pos);
        translatedKeyword = new String(data, pos, nextZero - pos);
        pos = nextZero + 1;
        int textLength = data.length - pos;
        if(compressed) {
            // Decompresses and decodes in one step; with controlFlag false this becomes the text
            // and the constructor returns without setting textOffset.
            String decoded = IOutils.readUTF(CompressionUtil.decompress(data, pos, textLength));
            if(!flag) {
                text = decoded;
                return;
            }
            ObjectStack.SObject.counter++;
        }
        textOffset = pos;
        text = IOutils.readUTF(data, pos, textLength);
    }

    /**
     * Empty override, so this chunk does no work in init.
     */
    @Override
    protected void init() {
    }

    /**
     * Returns the index of the first occurrence of b at or after offset, or -1 once the end of
     * data is reached; with controlFlag false each step checks the bound before reading. A -1
     * result makes the following String constructor throw, so a field missing its terminator fails
     * the parse.
     */
    private static int indexOfByte(byte b, byte[] data, int offset) {
        boolean flag = PngChunk.controlFlag;
        int index = offset;

        boolean checkBounds;
        if(flag) {
            checkBounds = false;
        } else {
            checkBounds = true;
        }

        while(true) {
            byte value;
            if(checkBounds) {
                if(index < data.length) {
                    checkBounds = false;
                    continue;
                }

                value = -1;
                if(!flag) {
                    return value;
                }
            } else {
                value = data[index];
            }

            if(value == b) {
                return index;
            }

            ++index;
            checkBounds = true;
        }
    }

    // first step of decoding the obfuscated string constants
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 0) return chars;
        int length;
        do {
            length = chars.length;
            if(length >= 2) {
                return chars;
            }
        } while(length == 0);
        // Only a single-character array is changed, by XOR with 0x57; other lengths pass through.
        chars[0] ^= 0x57;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so character 3 uses 38 and character 8 uses it
            // again.
            switch(i % 5) {
                case 0:
                    k = 25;
                    break;
                case 1:
                    k = 45;
                    break;
                case 2:
                    k = 100;
                    break;
                case 3:
                    k = 38;
                    break;
                default:
                    k = 87;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while(i < length);
        // Interning makes equal decoded constants share one instance.
        return new String(chars).intern();
    }
}
