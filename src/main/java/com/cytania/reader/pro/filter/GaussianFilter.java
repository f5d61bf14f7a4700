package com.cytania.reader.pro.filter;

import com.cytania.java.util.Debug;

public class GaussianFilter {

    float[] kernel; // Gaussian kernel
    int radius; // radius of Gaussian blur (kernel size)

    public GaussianFilter(int radius) {
        this.radius = radius;
        // Flat row-major kernel of (2r+1)^2 entries; radius 3 gives 49.
        kernel = Gaussian.createGaussianMatrix(radius);
        float sum = 0f;
        for (int i = 0; i < kernel.length; i++) {
            sum += kernel[i];
        }
        Debug.println("" + sum);
    }

    public static void main(String args[]) {
        new GaussianFilter(3);
    }

    public int[][] filter(int type, int[][] src) {
        byte[][][] channels = FUtils.splitChannels(src);
        byte channels2[][][] = new byte[channels.length][][]; // filtered ARGB channels
        for (int i = 0; i < channels.length; i++) {
            channels2[i] = filterChannel(channels[i]);
        }
        return FUtils.restore4_Channels(channels2);
    }

    byte[][] filterChannel(byte[][] src) {
        byte[][] channel = new byte[src.length][src[0].length];
        for (int y = 0; y < src.length; y++) {
            for (int x = 0; x < src[0].length; x++) {
                int value = convolvePixel(x, y, src[0].length, src.length, src);
                channel[y][x] = (byte) value;
            }
        }

        return channel;
    }

    private int convolvePixel(int x, int y, int width, int height, byte[][] src) {
        float pixel = 0f; // pixel value (output)
        // apply convolution matrix, mirroring coordinates at the borders
        for (int mr = -radius; mr <= radius; mr++) {
            for (int mc = -radius; mc <= radius; mc++) {
                int y2 = y + mr; // y value
                int x2 = x + mc; // x value
                // Borders reflect without repeating the edge pixel: x=-2 reads column 2, x=width+1
                // reads width-3. Radius must be below width and height or the index stays out of
                // range.
                if (x2 < 0) {
                    x2 = -x2;
                } else if (x2 >= width) {
                    x2 = width - (x2 - width) - 2;
                }
                if (y2 < 0) {
                    y2 = -y2;
                } else if (y2 >= height) {
                    y2 = height - (y2 - height) - 2;
                }

                // Radius 3: mr=-3, mc=-3 maps to 0; mr=0, mc=0 maps to 24.
                int m = (mr + radius) * (radius + radius + 1) + mc + radius;
                // The running total is kept as a float and converted to int once at the end.
                pixel += kernel[m] * (src[y2][x2] & 0xff);
            }
        }
        return (int) pixel;
    }
}
