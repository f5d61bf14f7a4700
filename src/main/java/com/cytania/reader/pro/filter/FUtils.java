/*
 * Converts images held as rows of packed 32-bit int pixels to and from four byte planes, and adds
 * small numeric helpers for clamping and transposing. splitChannels writes the bytes from the top
 * down into planes 0 to 3, and restore4_Channels packs them back in the same order, so the two
 * calls round-trip an image.
 */
package com.cytania.reader.pro.filter;

public class FUtils {
    public static int[][] restore4_Channels(byte[][][] channels) {
        // Dimensions come from plane 0, so every other plane must be at least that large; the &
        // 0xff keeps negative bytes from sign-extending over the higher bytes.
        int[][] pixels = new int[channels[0].length][channels[0][0].length];

        for (int y = 0; y < pixels.length; y++) {
            for (int x = 0; x < pixels[y].length; x++) {
                pixels[y][x] =
                    (channels[0][y][x] & 0xff) << 24 |
                    (channels[1][y][x] & 0xff) << 16 |
                    (channels[2][y][x] & 0xff) << 8 |
                    (channels[3][y][x] & 0xff);
            }
        }
        return pixels;
    }

    public static int[][] restore3_Channels(byte[][][] channels) {
        int[][] pixels = new int[channels[1].length][channels[1][0].length];

        for (int y = 0; y < pixels.length; y++) {
            for (int x = 0; x < pixels[y].length; x++) {
                // Plane 0 is ignored and the top byte is forced to 0xff, so planes 1 to 3 holding
                // 0x10, 0x20 and 0x30 give 0xff102030.
                pixels[y][x] =
                    0xff000000 |
                    (channels[1][y][x] & 0xff) << 16 |
                    (channels[2][y][x] & 0xff) << 8 |
                    (channels[3][y][x] & 0xff);
            }
        }
        return pixels;
    }

    public static byte[][][] splitChannels(int[][] pixels) {
        // The width is taken from row 0, so all rows must have the same length and pixels needs at
        // least one row.
        byte[][][] channels = new byte[4][pixels.length][pixels[0].length];

        for (int y = 0; y < pixels.length; y++) {
            for (int x = 0; x < pixels[y].length; x++) {
                int value = pixels[y][x];
                channels[0][y][x] = (byte) ((value >> 24) & 0xff);
                channels[1][y][x] = (byte) ((value >> 16) & 0xff);
                channels[2][y][x] = (byte) ((value >> 8) & 0xff);
                channels[3][y][x] = (byte) (value & 0xff);
            }
        }
        return channels;
    }

    /**
     * Clamps v into 0..max: -3 gives 0, and 7 with max 5 gives 5.
     */
    public static double abs(double v, double max) {
        if (v < 0) {
            return 0;
        } else if (v > max) {
            return max;
        }
        return v;
    }

    public static double[][] transpose(double[][] array) {
        int h = array.length;
        int w = array[0].length;

        // The output is w by h, so a 2x3 array becomes 3x2 with out[j][i] = array[i][j].
        double[][] out = new double[w][h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                out[j][i] = array[i][j];
            }
        }
        return out;
    }
}
