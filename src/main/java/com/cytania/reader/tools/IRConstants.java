/*
 * Shared constants for image reading. Each int flag takes one bit for a color channel or image
 * kind, and composites are ORs of them: RGB = 1 | 2 | 4 = 7, CMYK is bits 3 to 6 = 120, and LAB is
 * bits 7 to 9 = 896. The long CHANNEL_ values number further channels from bit 22, just above
 * USER_MASK. String keys come from decode, and the remaining ints are hint and scaling selectors.
 */
package com.cytania.reader.tools;

import java.awt.image.ImageConsumer;

public class IRConstants {

    /**
     * A negative sentinel that cannot clash with any single-bit flag.
     */
    public static final int IMAGE_COMPLETE = -1;
    public static final int RED = 1;
    public static final int GREEN = 1 << 1;
    public static final int BLUE = 1 << 2;
    public static final int RGB = RED | GREEN | BLUE;
    public static final int CYAN = RED << 3;
    public static final int MAGENTA = RED << 4;
    public static final int YELLOW = RED << 5;
    public static final int KEY = RED << 6;
    /**
     * 8 + 16 + 32 + 64 = 120.
     */
    public static final int CMYK = CYAN | MAGENTA | YELLOW | KEY;
    public static final int LAB_L = RED << 7;
    public static final int LAB_A = RED << 8;
    public static final int LAB_B = RED << 9;
    public static final int LAB = LAB_L | LAB_A | LAB_B;
    public static final int YCRCB_Y = RED << 10;
    public static final int YCRCB_CR = RED << 11;
    public static final int YCRCB_CB = RED << 12;
    public static final int YCRCB = YCRCB_Y | YCRCB_CR | YCRCB_CB;
    public static final int XYZ_X = RED << 13;
    public static final int XYZ_Y = RED << 14;
    public static final int XYZ_Z = RED << 15;
    public static final int XYZ = XYZ_X | XYZ_Y | XYZ_Z;
    public static final int BINARY = RED << 16;
    public static final int INDEXED = RED << 17;
    public static final int GRAYSCALE = RED << 18;
    public static final int BAYER = RED << 19;
    public static final int ALPHA = RED << 20;
    /**
     * 7 | (1 << 20) = 1048583.
     */
    public static final int RGBA = RGB | ALPHA;
    public static final int GRAY_ALPHA = GRAYSCALE | ALPHA;
    /**
     * Bit 21 is the highest single-bit int flag here.
     */
    public static final int USER_MASK = RED << 21;

    /**
     * Starts at bit 22, one above USER_MASK, and uses long because the set runs up to bit 53.
     */
    public static final long CHANNEL__0 = 1L << 22;
    public static final long CHANNEL__1 = 1L << 23;
    public static final long CHANNEL__2 = 1L << 24;
    public static final long CHANNEL__3 = 1L << 25;
    public static final long CHANNEL__4 = 1L << 26;
    public static final long CHANNEL__5 = 1L << 27;
    public static final long CHANNEL__6 = 1L << 28;
    public static final long CHANNEL__7 = 1L << 29;
    public static final long CHANNEL__8 = 1L << 30;
    public static final long CHANNEL__9 = 1 << 31;

    public static final long CHANNEL_10 = 1L << 32;
    public static final long CHANNEL_11 = 1L << 33;
    public static final long CHANNEL_12 = 1L << 34;
    public static final long CHANNEL_13 = 1L << 35;
    public static final long CHANNEL_14 = 1L << 36;
    public static final long CHANNEL_15 = 1L << 37;
    public static final long CHANNEL_16 = 1L << 38;
    public static final long CHANNEL_17 = 1L << 39;
    public static final long CHANNEL_18 = 1L << 40;
    public static final long CHANNEL_19 = 1L << 41;

    public static final long CHANNEL_20 = 1L << 42;
    public static final long CHANNEL_21 = 1L << 43;
    public static final long CHANNEL_22 = 1L << 44;
    public static final long CHANNEL_23 = 1L << 45;
    public static final long CHANNEL_24 = 1L << 46;
    public static final long CHANNEL_25 = 1L << 47;
    public static final long CHANNEL_26 = 1L << 48;
    public static final long CHANNEL_27 = 1L << 49;
    public static final long CHANNEL_28 = 1L << 50;
    public static final long CHANNEL_29 = 1L << 51;
    public static final long CHANNEL_30 = 1L << 52;
    public static final long CHANNEL_31 = 1L << 53;


    public static final String AUTO_ADJUST_ASPECT_RATIO =
        decode("");
    /**
     * The same flags ArrayImageProducer sends as hints: complete scanlines in top-down,
     * left-to-right order.
     */
    public static final int PROGRESS_HINTS =
        ImageConsumer.COMPLETESCANLINES | ImageConsumer.TOPDOWNLEFTRIGHT;
    protected static int count = 1;
    public static final String SCALE_SHIFT_16 = decode("");
    public static final String X_RESOLUTION = decode("");
    public static final String Y_RESOLUTION = decode("");
    /**
     * Scaling selector values: 0 favors memory, 1 favors repeated scaling.
     */
    public static final int OPTIMIZE_SCALING_MEMORY = 0;
    public static final int OPTIMIZE_FOR_MULTIPLE_SCALING = 1;

    // XOR-decodes an embedded string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 121;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
