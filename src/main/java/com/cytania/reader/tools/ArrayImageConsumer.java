/*
 * Collects pixels from an image producer into a byte or int array and can later turn that array
 * back into an AWT Image. A producer first calls setDimensions and setColorModel, then one or more
 * setPixels calls, and finally imageComplete, which marks the data as loaded. Each setPixels call
 * is routed by the transform mode to a PixelConverter routine that fills barray or iarray through
 * this object. getArray and getImage only work after imageComplete, and getImage builds its Image
 * once from the stored array and reuses it afterwards.
 */
package com.cytania.reader.tools;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;

import java.awt.Image;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.IOException;
import java.util.Hashtable;

/**
 * ImageConsumer that stores data to array, optionally converting it.
 */
public class ArrayImageConsumer implements ImageConsumer {

    protected byte[] barray;
    protected int[] iarray;
    /**
     * Pixel count, set to width * height by setDimensions.
     */
    protected int length;
    protected int width;
    protected int height;
    protected ColorModel colorModel;
    /**
     * Pixel-handling mode: 0, 1 and 2 choose a PixelConverter routine, and 3 is rewritten to 2 or
     * 1 by the first setPixels call.
     */
    protected int transform;

    /**
     * Becomes true only in imageComplete, and getArray throws until then.
     */
    protected boolean loaded;

    /**
     * Status code from the last imageComplete call.
     */
    int completionStatus;

    /**
     * Gray weights that add up to 1.0, so a gray input keeps roughly its level.
     */
    float redWeight = 0.3F;
    float greenWeight = 0.59F;
    float blueWeight = 0.11F;

    /**
     * The first Image that buildImage creates; it is returned on every later call.
     */
    Image cachedImage;

    public ArrayImageConsumer(boolean transform) {
        this.transform = transform ? 1 : 0;
    }

    public ArrayImageConsumer(int transform) {
        this.transform = transform;
    }

    public void setDimensions(int width, int height) {
        this.length = width * height;
        this.width = width;
        this.height = height;
    }

    public void setColorModel(ColorModel model) {
        this.colorModel = model;
    }

    public void setProperties(Hashtable<?,?> hashtable) {
        // -------------nothing to do here
    }

    public void setHints(int i) {
        // -------------nothing to do here
    }

    /**
     * Any status, including an error status, sets loaded, so getArray will then return whatever
     * array was filled.
     */
    public void imageComplete(int i) {
        loaded = true;
        completionStatus = i;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
        byte[] pixels, int offset, int scansize) {
        // The byte path always takes the caller's model, whereas the int path only fills in a
        // missing one.
        this.colorModel = model;

        // mode 3 is handled as mode 2 for byte data
        if (transform == 3) {
            // This rewrites the field itself, so later calls of either setPixels see mode 2.
            transform = 2;
        }

        if (transform == 0) {
            this.colorModel = model;
            PixelConverter.storeBytePixels(this,
                pixels, offset, scansize, x, y, w, h);
            return;
        }
        if (transform == 1) {
            PixelConverter.transformBytePixels(this, pixels, offset, scansize, y, w, h, model);
            return;
        }

        // A mode outside 0 to 3 matches no branch, and the call stores nothing.
        if (transform == 2) {
            PixelConverter.convertBytePixels(this, pixels, offset, scansize, y, w, h,
                model);
            return;
        }
    }

    /**
     * Write errors are logged through Debug and then ignored.
     */
    private static void writeByte(BitOutputStream stream, int b) {
        try {
            stream.write(b);
        } catch (IOException e) {
            Debug.print(e);
        }
    }

    /**
     * Copies byte by byte and flushes once after the loop; a failed read yields -1 and copying
     * continues.
     */
    static void copyBytes(BitOutputStream out, BitInputStream in, int bytes) {
        for (int i = 0; i < bytes; i++) {
            writeByte(out, readByte(in));
        }
        flushStream(out);
    }

    private static void flushStream(BitOutputStream stream) {
        try {
            stream.flush();
        } catch (IOException e) {
            Debug.print(e);
        }
    }

    /**
     * Returns -1 when the read throws, after logging the exception.
     */
    static int readByte(BitInputStream stream) {
        try {
            return stream.read();
        } catch (IOException e) {
            Debug.print(e);
        }
        return -1;
    }

    public void setPixels(int x, int y, int w, int h, ColorModel model,
        int[] pixels, int offset, int scansize) {

        // mode 3 is handled as mode 1 for int data
        if (transform == 3) {
            // This rewrites the field for good, so later byte calls also see mode 1 rather than
            // the 2 they would give for mode 3.
            transform = 1;
        }

        if (colorModel == null) {
            colorModel = model;
        }

        if (transform == 0) {
            PixelConverter.storeIntPixels(this, pixels, offset, scansize, x, y, w, h);
            return;
        }

        if (transform == 1) {
            PixelConverter.transformIntPixels(this, pixels, offset, scansize, x, y, w, h, model);
            return;
        }
        if (transform == 2) {
            PixelConverter.convertIntPixels(this, pixels, offset, scansize, x, y, w, h, model);
        }
    }

    public Object getArray() {
        if (!loaded) {
            throw new RuntimeException(notLoadedMessage);
        }
        // When both arrays are set, the byte array wins.
        if (barray != null) {
            return barray;
        }
        return iarray;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Bytes per row: a depth of 1, 2, 4, 6 or 8 bits is packed and rounded up, and any other depth
     * gives one element per pixel. Width 10 at 1 bit gives (10 + 7) / 8 = 2, at 4 bits gives 5,
     * and at 8 bits gives 10.
     */
    public int getScanline() {
        // colorModel has to be set by this point, or the call fails.
        int bits = colorModel.getPixelSize();
        int scanline;
        if (bits == 1 || bits <= 8 && (bits % 2) == 0) {
            scanline = ((width * bits) + 7) / 8;
        } else {
            scanline = width;
        }
        return scanline;
    }

    /**
     * Weighted sum truncated to a byte: red 255 alone gives 76.5, which becomes 76. Levels above
     * 127 come out as negative bytes with the same low 8 bits.
     */
    byte toGray(int r, int g, int b) {
        float gray = r * redWeight + g * greenWeight + b * blueWeight;
        return (byte) (gray);
    }

    public Image getImage() {
        return buildImage(true);
    }

    /**
     * Once cached, the Image does not follow later changes to the arrays or the color model.
     */
    Image buildImage(boolean imageCreation) {
        if (cachedImage == null) {
            int scanline = getScanline();
            cachedImage = ImageUtils.createImage(getArray(), colorModel, width, height, scanline);
        }
        return cachedImage;
    }

    private static final String notLoadedMessage = decode("");

    // XOR-decodes an embedded string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 38;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
