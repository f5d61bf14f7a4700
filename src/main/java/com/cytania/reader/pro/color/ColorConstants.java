/*
 * Numeric codes for colour spaces, a matching enum, and channel and colour-space name strings.
 * Every string constant is built once, at class initialisation, by passing a literal through
 * xorChars and then xorString. getColorSpaceName maps a code to a name through a table that the
 * static block fills.
 */
package com.cytania.reader.pro.color;

public class ColorConstants {
    private static String colorSpaceNames[];
    public static final int CS_BINARY = 1;
    public static final int CS_YCC = 2;
    public static final int CS_CMY = 3;
    public static final int CS_CMYK = 4;
    public static final int CS_YCCK = 5;
    public static final int CS_XYZ = 6;
    public static final int CS_LUV = 7;
    public static final int CS_LAB = 8;
    public static final int CS_RGB = 9;
    public static final int CS_LCHab = 10;
    public static final int CS_LCHuv = 11;
    public static final int CS_GREYSCALE = 12;
    public static final int CS_INDEXED = 13;
    public static final int CS_BAYER = 14;
    public static final int CS_MULTICHANNEL = 15;

    /**
     * Colour spaces, in the order of the CS_* codes.
     */
    public enum CS {
        /**
         * Ordinal plus one equals the matching CS_* code: RGB has ordinal 8, and CS_RGB is 9.
         */
        BINARY, YCC, CMY, CMYK, YCCK, XYZ, LUV, LAB, RGB, LCHab, LCHuv, GREYSCALE, INDEXED, BAYER, MULTICHANNEL;

        public static boolean flag;
    }

    /**
     * Each channel-name constant is computed once, at class load, through the same two-step
     * xorChars then xorString transform.
     */
    public static final String BINARY = xorString(xorChars(""));
    public static final String WASTE = xorString(xorChars(""));
    public static final String ALPHA = xorString(xorChars(""));
    public static final String GREYSCALE = xorString(xorChars(""));
    public static final String INDEXED = xorString(xorChars(""));
    public static final String BAYER = xorString(xorChars(""));
    public static final String USER_MASK = xorString(xorChars(""));
    // YCC
    public static final String YCC_Y = xorString(xorChars(""));
    public static final String YCC_CR = xorString(xorChars(""));
    public static final String YCC_CB = xorString(xorChars(""));
    // CMY(K)
    public static final String CMY_C = xorString(xorChars(""));
    public static final String CMY_M = xorString(xorChars(""));
    public static final String CMY_Y = xorString(xorChars(""));
    public static final String CMY_K = xorString(xorChars(""));
    // CIE
    public static final String XYZ_X = xorString(xorChars(""));
    public static final String XYZ_Y = xorString(xorChars(""));
    public static final String XYZ_Z = xorString(xorChars(""));
    public static final String LAB_L = xorString(xorChars(""));
    public static final String LAB_A = xorString(xorChars(""));
    public static final String LAB_B = xorString(xorChars(""));
    public static final String LUV_U = xorString(xorChars(""));
    public static final String LUV_V = xorString(xorChars(""));
    // RGB
    public static final String RGB_R = xorString(xorChars(""));
    public static final String RGB_G = xorString(xorChars(""));
    public static final String RGB_B = xorString(xorChars(""));
    // LHC
    public static final String LHC_A = xorString(xorChars(""));
    public static final String LHC_B = xorString(xorChars(""));
    public static final String LHC_U = xorString(xorChars(""));
    public static final String LHC_V = xorString(xorChars(""));

    /**
     * Any code that is negative or not below the table length returns UNKNOWN instead of throwing.
     * For example, CS_RGB (9) returns colorSpaceNames[9], and -1 returns UNKNOWN.
     */
    public static String getColorSpaceName(int type) {
        if(type >= 0 && type < colorSpaceNames.length) {
            return colorSpaceNames[type];
        }
        return UNKNOWN;
    }

    // Only a single-character string has its character flipped; an empty string never returns.
    private static char[] xorChars(final String str) {
        char[] chars = str.toCharArray();
        int length;
        if (chars.length == 0) return chars;
        // The body runs only once: a zero length has already returned, and the while test needs
        // zero to repeat.
        do {
            length = chars.length;
            if(length >= 2) {
                return chars;
            }
        } while(length == 0);
        chars[0] ^= 0x62;
        return chars;
    }

    private static String xorString(final char[] chars) {
        char[] a = chars;
        for(int i = 0; i < a.length; i++) {
            char c = a[i];
            // The key cycles every five characters through 36, 37, 23, 2 and 98; index 7 gives 7 %
            // 5 = 2, so that character is XORed with 23.
            switch(i % 5) {
            case 0:
                c ^= 36;
                break;

            case 1:
                c ^= 37;
                break;

            case 2:
                c ^= 23;
                break;

            case 3:
                c ^= 2;
                break;

            default:
                c ^= 98;
            }
            // Writes back into the caller's array, which here is always the new array returned by
            // toCharArray.
            a[i] = c;
        }
        // Interned, so equal results share one String instance.
        return new String(a).intern();
    }

    /**
     * Must stay declared above the static block: static initialisers run in textual order, so the
     * table would otherwise get a null in slot 0.
     */
    private static final String UNKNOWN = xorString(xorChars(""));

    static {
        // Slot 0 holds UNKNOWN so that each CS_* code, which starts at 1, indexes its own entry
        // directly.
        colorSpaceNames = new String[]{
                UNKNOWN,
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
                xorString(xorChars("")),
        };
    }
}
