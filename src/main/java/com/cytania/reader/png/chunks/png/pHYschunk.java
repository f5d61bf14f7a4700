/*
 * Writes and parses a PNG chunk that gives pixels per unit along X and Y plus a unit byte. These
 * are stored as two 4-byte integers followed by one byte, 9 bytes in all. The writing constructor
 * sets the fields and then lays out the bytes and the checksum, while the parsing constructors
 * read the same fields back in the same order.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * Intrinsic pixel size
 */
public class pHYschunk extends PngChunk {
    public static final String NAME = decodeString(decodeChars(""));
    public static final int TYPE = name2int(decodeString(decodeChars("")));

    public final int pixelPerUnitX;
    public final int pixelPerUnitY;
    public final byte unit;

    public pHYschunk(int pixelPerUnitX, int pixelPerUnitY, byte unit) {
        // 9 is 4 bytes for X, 4 for Y and 1 for the unit.
        super(TYPE, 9);
        this.pixelPerUnitX = pixelPerUnitX;
        this.pixelPerUnitY = pixelPerUnitY;
        this.unit = unit;

        writeData();
    }

    private void writeData() {
        // data must be allocated before the writes, and the checksum is computed last so that it
        // covers all nine bytes.
        data = new byte[length];
        writeInt(pixelPerUnitX);
        writeInt(pixelPerUnitY);
        writebyte(unit);

        checksum = computeChecksum();
    }

    public pHYschunk(byte[] data) {
        super(TYPE, data);
        // Reads must stay in write order: X, then Y, then the unit byte.
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        unit = (byte) readByte();
    }

    public pHYschunk(RandomAccessInput in, long start, int length) throws IOException {
        super(TYPE, in, start, length);
        pixelPerUnitX = readInt();
        pixelPerUnitY = readInt();
        unit = (byte) readByte();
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
        // Only a single-character array is changed, by XOR with 0x78; other lengths pass through.
        chars[0] ^= 0x78;
        return chars;
    }

    // second step of decoding the obfuscated string constants
    private static String decodeString(char[] chars) {
        int length = chars.length;
        if (length == 0) return "";
        int i = 0;
        do {
            int k;
            // Keys cycle every five characters, so character 6 uses 113 because 6 % 5 is 1.
            switch (i % 5) {
                case 0:
                    k = 35;
                    break;
                case 1:
                    k = 113;
                    break;
                case 2:
                    k = 116;
                    break;
                case 3:
                    k = 14;
                    break;
                default:
                    k = 120;
                    break;
            }
            chars[i] ^= k;
            i++;
        } while (i < length);
        return new String(chars).intern();
    }
}
