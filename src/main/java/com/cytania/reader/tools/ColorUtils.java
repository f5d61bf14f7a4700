/*
 * Color-space helpers built on precomputed luma tables: rgb2ycc splits separate R, G and B byte
 * planes into luma and two chroma planes. computeChannel maps packed RGB ints to a byte value per
 * pixel. main is a viewer that loads an image as an int array with color transform 1, runs
 * computeChannel on it and shows the result as a grayscale picture in a window.
 */
package com.cytania.reader.tools;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.Cytania;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ColorUtils {

    /**
     * Cube root of the constant, about 0.2069, computed once.
     */
    private static final float labThresholdCbrt = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

    // lookup tables with precomputed luma contributions
    static final float[] lumaRed = new float[256];
    static final float[] lumaGreen = new float[256];
    static final float[] lumaBlue = new float[256];

    static {
        for (int i = 0; i < lumaRed.length; i++) {
            lumaRed[i] = i * 0.2989F;
            lumaGreen[i] = i * 0.5866F;
            lumaBlue[i] = i * 0.1145F;
        }
    }

    /**
     * The loop runs over Y.length, so every other array must be at least that long. Chroma is
     * signed and stored with no offset: pure red 255, 0, 0 gives y = 76.2, Cr = 178.8 * 0.713 =
     * 127.5, which becomes 127, and Cb = -76.2 * 0.565 = -43.
     */
    public static void rgb2ycc(byte[] red, byte[] green, byte[] blue, byte[] Y, byte[] Cr, byte[] Cb) {

        for (int i = 0; i < Y.length; i++) {
            float y = lumaRed[red[i] & 0xff] + lumaGreen[green[i] & 0xff] + lumaBlue[blue[i] & 0xff];
            float cr = ((red[i] & 0xff) - y) * 0.71316504F;
            float cb = ((blue[i] & 0xff) - y) * 0.56465274F;

            Y[i] = (byte) y;
            Cr[i] = (byte) cr;
            Cb[i] = (byte) cb;
        }
    }

    /**
     * Compute transformed color components.
     *
     * @param rgb   rgb encoded colors
     * @param array output: function images
     */
    static void computeChannel(int[] rgb, byte[] array) {
        for (int i = 0; i < rgb.length; i++) {
            int value = rgb[i];
            // Red and blue are divided as integers before the float reciprocal. For R=100, G=50,
            // B=30 the sum is 50 + 50 - 10 = 90, so fn = 1/90, and 255/90 = 2.83 gives a stored 2.
            float fn = 1F / Math.abs((((value >> 16) & 0xff)/2 + ((value >> 8) & 0xff)) - (value & 0xff)/3);
            array[i] = (byte) (fn * 255F);
        }
    }

    public static void main(String[] args) throws IOException {
        String path = inputPath;
        IOParameterBlock pb = new IOParameterBlock(path);
        ImageProcOptions po = new ImageProcOptions(pb);
        ImageFile imageFile = po.getImageFile();
        po.setColorTransform(1);
        Object pa = Cytania.getAsArray(po);
        // Color transform 1 is expected to give an int array, and the cast fails on any other
        // type.
        int[] ia = (int[]) pa;
        byte[] d = new byte[ia.length];
        computeChannel(ia, d);
        // A linear ramp where index i maps to gray level i in all three components, so each
        // computed byte shows as that gray.
        byte[] tab = new byte[256];
        for (int i = 0; i < tab.length; i++) {
            tab[i] = (byte) i;
        }
        IndexColorModel cm = new IndexColorModel(8, 256, tab, tab, tab);
        ImageInfo ii = imageFile.getImageInfo(0);
        // Uses the first image's width both as the width and as the scan stride of the byte array.
        MemoryImageSource mis = new MemoryImageSource(ii.width, ii.height, cm, d, 0, ii.width);
        Image image = Toolkit.getDefaultToolkit().createImage(mis);
        ImageComponent ic = new ImageComponent(image);
        JFrame f = new JFrame();
        f.getContentPane().add(new JScrollPane(ic));
        f.pack();
        f.setVisible(true);
    }

    private static final String inputPath = decode("");

    // XOR-decodes an embedded string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
