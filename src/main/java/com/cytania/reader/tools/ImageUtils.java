/*
 * Builds AWT Image objects from raw pixel planes held in byte, short or int arrays, and also
 * fills, blends and packs such planes and connects them to DCTImage decoding and encoding. Most
 * createImage overloads ask systemPropertyCode which path to take: an animated MemoryImageSource
 * handed to the default Toolkit, or a BufferedImage whose Raster wraps the caller's array. The
 * BufferedImage path dispatches on color model and pixel size to createRaster, which picks a
 * sample model per bit depth. The static grayColorModel and the strings table are built once in
 * static initializers and shared by all calls.
 */
package com.cytania.reader.tools;

import com.cytania.java.geom.IDimension;
import com.cytania.reader.jpeg.JpegDecoderUtils;
import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.reader.jpeg.enc.DCT_Utils;
import com.cytania.uio.Transformer;

import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * This class contains some utility methods.
 */
public class ImageUtils {

    /**
     * Dispatches on the runtime array type; anything that is neither byte[] nor short[] is cast to
     * int[], and the short[] branch also casts cm to DirectColorModel, so a mismatched argument
     * throws ClassCastException.
     */
    public static Image createImage(Object imagePlane, ColorModel cm, int w, int h, int scanSize) {
        Image img;
        if (imagePlane instanceof byte[]) {
            img = createImage((byte[]) imagePlane, cm, w, h, scanSize);
        } else if (imagePlane instanceof short[]) {
            img = createImage((short[]) imagePlane, (DirectColorModel) cm, w, h);
        } else {
            img = createImage((int[]) imagePlane, cm, w, h, scanSize);
        }
        return img;
    }

    public static Image createImage(byte[] imagePlane, ColorModel cm, int w, int h, int scanSize) {
        Image img;
        if (systemPropertyCode() == 1) {
            MemoryImageSource mis = new MemoryImageSource(w, h, cm, imagePlane, 0, scanSize, null);
            // An animated source lets later newPixels calls on mis push changed pixel data into
            // the already created Image.
            mis.setAnimated(true);
            img = Toolkit.getDefaultToolkit().createImage(mis);
        } else {
            img = createBufferedImage(imagePlane, cm, new IDimension(w, h));
        }
        return img;
    }

    public static Image createImage(short[] imagePlane, DirectColorModel cm, int w, int h) {
        Image img;
        if (systemPropertyCode() == 1) {
            // The short[] plane has no MemoryImageSource variant, so the first path throws
            // InternalError instead of building an image.
            throw new InternalError();
        } else {
            DataBufferUShort dataBuffer = new DataBufferUShort(imagePlane, imagePlane.length, 0);
            // Each pixel is one ushort whose bands are cut out by the model's masks; for example
            // 0xF800, 0x07E0 and 0x001F split a 5-6-5 pixel.
            WritableRaster writableRaster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_USHORT, w, h, cm.getMasks()), dataBuffer, new Point());
            img = new BufferedImage(cm, writableRaster, cm.isAlphaPremultiplied(), null);
        }
        return img;
    }

    public static Image createImage(int[] imagePlane, ColorModel cm, int w, int h, int scanSize) {
        Image img;
        if (systemPropertyCode() == 1) {
            MemoryImageSource mis = new MemoryImageSource(w, h, cm, imagePlane, 0, scanSize, null);
            mis.setAnimated(true);
            img = Toolkit.getDefaultToolkit().createImage(mis);
        } else {
            // Only a DirectColorModel supplies masks for a packed raster; any other model is
            // replaced by the default ARGB model.
            if (cm instanceof DirectColorModel) {
                img = createBufferedImage(imagePlane, (DirectColorModel) cm, w, h);
            } else {
                img = createBufferedImage(imagePlane, new IDimension(w, h), true);
            }
        }
        return img;
    }

    public static Image createBufferedImage(int[] imagePlane, IDimension dimension, boolean recalc) {
        // ColorModel.getRGBdefault is a DirectColorModel with 0xAARRGGBB masks, so this cast
        // holds.
        return createBufferedImage(imagePlane, (DirectColorModel) ColorModel.getRGBdefault(), dimension.width, dimension.height);
    }

    public static Image createBufferedImage(byte[] imagePlane, IDimension dimension) {
        return createBufferedImage(imagePlane, dimension.width, dimension.height);
    }

    public static Image createBufferedImage(byte[] imagePlane, ColorModel cm, IDimension dimension) {
        return createBufferedImage(imagePlane, cm, dimension.width, dimension.height);
    }

    public static WritableRaster createRaster(int[] imagePlane, int[] bitMasks, int w, int h) {
        DataBufferInt buffer = new DataBufferInt(imagePlane, imagePlane.length);
        // One int per pixel with a scanline stride of w; each bit mask becomes one band.
        return Raster.createPackedRaster(buffer, w, h, w, bitMasks, new Point());
    }

    public static WritableRaster createRaster(byte[] imagePlane, ColorModel cm, int w, int h) {
        WritableRaster raster;
        int pixelSize = cm.getPixelSize();
        switch (pixelSize) {
            // Sub-byte depths pack several pixels per byte, for example eight 1-bit pixels, and
            // each row is padded to a whole byte.
            case 1:
            case 2:
            case 4:
                DataBufferByte buffer = new DataBufferByte(imagePlane, imagePlane.length, 0);
                raster = Raster.createWritableRaster(new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, pixelSize), buffer, new Point());
                break;

            // These depths store one pixel per byte with a single band whose mask is derived from
            // pixelSize.
            case 3:
            case 5:
            case 6:
            case 7:
                buffer = new DataBufferByte(imagePlane, imagePlane.length, 0);

                raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, new int[]{(2 << pixelSize) - 1}), buffer, new Point());

                break;
            case 8:
                buffer = new DataBufferByte(imagePlane, imagePlane.length, 0);
                raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, w, h, w, new int[]{0xff}), buffer, new Point());
                break;
            // Byte pairs are merged into shorts, halving the length; an odd trailing byte is
            // dropped by the integer division.
            case 16:
                short[] shorts = new short[imagePlane.length / 2];
                Transformer.byteToShort(imagePlane, 0, shorts.length, shorts, 0, true);
                DataBufferShort buffer2 = new DataBufferShort(shorts, shorts.length, 0);
                raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_SHORT, w, h, new int[]{(2 << pixelSize) - 1}), buffer2, new Point());
                break;

            // Four bytes form one int, and the masks read the bands as red, green, blue and alpha
            // from an 0xAARRGGBB layout; bytes beyond a multiple of four are dropped.
            case 32:
                int[] ints = new int[imagePlane.length / 4];
                Transformer.byteToInt(imagePlane, 0, ints.length, ints, 0, true);
                DataBufferInt buffer3 = new DataBufferInt(ints, ints.length, 0);
                raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, w, h, new int[]{0xff0000, 0xff00, 0xff, 0xff000000}), buffer3, new Point());
                break;

            default:
                // Any other depth throws, with the message built from strings[2] and the size.
                throw new RuntimeException(ImageUtils.strings[2] + pixelSize);
        }
        return raster;
    }

    public static BufferedImage createBufferedImage(int[] imagePlane, DirectColorModel directColorModel, int w, int h) {
        WritableRaster raster = createRaster(imagePlane, directColorModel.getMasks(), w, h);
        return new BufferedImage(directColorModel, raster, true, null);
    }

    /**
     * The plane is read as 8-bit indices into the shared gray palette.
     */
    public static BufferedImage createBufferedImage(byte[] imagePlane, int w, int h) {
        WritableRaster raster = createRaster(imagePlane, grayColorModel, w, h);
        return new BufferedImage(grayColorModel, raster, true, null);
    }

    public static BufferedImage createBufferedImage(byte[] imagePlane, ColorModel cm, int w, int h) {
        WritableRaster raster = createRaster(imagePlane, cm, w, h);
        return new BufferedImage(cm, raster, cm.isAlphaPremultiplied(), null);
    }

    /* 1 selects the MemoryImageSource path, 2 the BufferedImage path */
    static int systemPropertyCode() {
        // Reads the property on every call rather than caching the answer.
        if (System.getProperty(ImageUtils.strings[0]).startsWith(ImageUtils.strings[1])) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Identity ramp 0..255, used for all three components so index i shows as gray (i,i,i).
     */
    static final byte[] grayLevels = new byte[256];
    public static final IndexColorModel grayColorModel;

    static {
        for (int i = 0; i < grayLevels.length; i++) {
            grayLevels[i] = (byte) i;
        }
        grayColorModel = new IndexColorModel(8, 256, grayLevels, grayLevels, grayLevels);
    }

    public static void verticalGradient(int w, int h, byte[] pixels) {
        // c is increased before each row is written, so the first row is already 255/h; for h = 4
        // the rows get 63, 127, 191 and 255.
        float grayFactor = 255f / h;
        float c = 0;
        for (int y = 0; y < h; y++) {
            c += grayFactor;

            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = (byte) c;
            }
        }
    }

    public static void fillColor(byte[] bytes, byte filler) {
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = filler;
        }
    }

    /**
     * Fills a width by height rectangle in a row-major plane whose rows are imageWidth long; with
     * imageWidth 10, xOffset 2 and yOffset 3 the first row starts at index 32.
     */
    public static void fillColor(byte[] bytes, byte filler, int xOffset, int yOffset, int width, int height, int imageWidth) {
        for (int y = 0; y < height; y++) {
            int offset = (yOffset + y) * imageWidth + xOffset;
            for (int x = 0; x < width; x++) {
                bytes[offset + x] = filler;
            }
        }
    }

    /**
     * Uses one filler per plane, so fillers must be at least as long as bytes.
     */
    public static void fillColor(byte[][] bytes, byte[] fillers, int xOffset, int yOffset, int width, int height, int imageWidth) {
        for (int i = 0; i < bytes.length; i++) {
            fillColor(bytes[i], fillers[i], xOffset, yOffset, width, height, imageWidth);
        }
    }

    /**
     * The loop length comes from colors, so arrayOfColor needs at least that many planes.
     */
    public static void fillColor(byte[] colors, byte[][] arrayOfColor) {
        for (int i = 0; i < colors.length; i++) {
            fillColor(arrayOfColor[i], colors[i]);
        }
    }

    /**
     * Blends color over image in place, per pixel and channel; opacity 255 keeps color, 0 takes
     * image, and color 200 over image 100 at opacity 128 gives (25600 + 12700) / 255 = 150.
     */
    public static byte[][] alpha(byte[][] color, byte[][] image, byte[] opacity) {
        int size = color.length;
        int blocks = color[0].length;
        for (int pixel = 0; pixel < blocks; pixel++) {
            int fraction = opacity[pixel] & 0xFF;
            for (int channel = 0; channel < size; channel++) {
                color[channel][pixel] = (byte) (((color[channel][pixel] & 0xFF) * fraction + (image[channel][pixel] & 0xFF) * (255 - fraction)) / 255);
            }
        }
        return color;
    }

    public static int[] combine(byte[][] pixels) {
        int arrayLength = pixels[0].length;
        int[] combined = new int[arrayLength];
        for (int i = 0; i < combined.length; i++) {
            // Starting at 0xff puts an opaque alpha on top when three planes follow, so planes
            // 0x12, 0x34, 0x56 give 0xFF123456; with four planes the 0xff is shifted out and the
            // first plane fills the top byte.
            int pixelAccumulator = 0xff;
            for (int j = 0; j < pixels.length; j++) {
                pixelAccumulator <<= 8;
                pixelAccumulator |= pixels[j][i] & 0xff;
            }
            combined[i] = pixelAccumulator;
        }
        return combined;
    }

    /* Utility methods to decode DCT images */
    public static Image paint(DCTImage dctImage) {
        // Size is block count times maximum sampling factor times 8 pixels per block.
        int width = dctImage.getImageWidth() * dctImage.getMaxH() * 8;
        int height = dctImage.getImageHeight() * dctImage.getMaxV() * 8;
        byte[][] pixels = ipaint(dctImage);
        return ImageUtils.createImage(width, height, pixels);
    }

    /**
     * Returns a new gray palette each call; the single ramp array serves as red, green and blue.
     */
    public static ColorModel create() {
        byte cmred[] = new byte[256];
        for (int x = 0; x < cmred.length; ++x) {
            cmred[x] = (byte) x;
        }
        byte cmgreen[] = cmred;
        byte cmblue[] = cmred;
        return new IndexColorModel(8, 256, cmred, cmgreen, cmblue);
    }

    static public Image createImage(int width2, int height2, byte pixels[][]) {
        int count = countNonNullPlanes(pixels);
        // A null array or one with only null planes yields no image; a single plane is shown as
        // grayscale.
        if (count == 0) {
            return null;
        }
        if (count == 1) {
            return createImage(width2, height2, pixels[0]);
        }
        // Packs the first count planes with the same opaque-alpha scheme as combine.
        int[] temp = new int[width2 * height2];
        for (int pos = 0; pos < temp.length; pos++) {
            int pixel = 255;
            for (int color = 0; color < count; color++) {
                pixel <<= 8;
                pixel |= (pixels[color][pos] & 255);
            }
            temp[pos] = pixel;
        }
        return ImageUtils.createImage(width2, height2, temp);
    }

    static int countNonNullPlanes(byte[][] image) {
        int count = 0;
        if (image == null) {
            return 0;
        }
        for (int i = 0; i < image.length; i++) {
            if (image[i] != null) {
                count++;
            }
        }
        return count;
    }

    static public Image createImage(int w, int h, byte[] gray) {
        MemoryImageSource mis = new MemoryImageSource(w, h, create(), gray, 0, w);
        mis.setAnimated(true);
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    static public Image createImage(int w, int h, int[] rgb) {
        // Without a color model MemoryImageSource reads the ints as default 0xAARRGGBB pixels.
        MemoryImageSource mis = new MemoryImageSource(w, h, rgb, 0, w);
        mis.setAnimated(true);
        return Toolkit.getDefaultToolkit().createImage(mis);
    }

    static public byte[][] ipaint(DCTImage dctImage) {
        int iwidth = dctImage.getImageWidth() * dctImage.getMaxH() * 8;
        int iheight = dctImage.getImageHeight() * dctImage.getMaxV() * 8;
        // Four empty slots are handed to the listener; the array is returned after decodeIDCTs, so
        // any planes stored during decoding reach the caller.
        byte rgb[][] = new byte[4][];
        dctImage.addEventListener(
                new DctEventListener(iwidth, rgb, iwidth * iheight));

        new JpegDecoderUtils().decodeIDCTs(dctImage, null, null);
        return rgb;
    }

    public static DCTImage createImage(Image image, int quality) {
        if (image instanceof BufferedImage) {
            return DCT_Utils.createImage((BufferedImage) image, quality);
        }
        // getWidth(null) and getHeight(null) return -1 for an image that is not yet loaded, which
        // makes the BufferedImage constructor throw, so the image must already be complete.
        BufferedImage temp = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        temp.createGraphics().drawImage(image, 0, 0, null);
        return DCT_Utils.createImage(temp, quality);
    }

    public static boolean loopFlag;
    private static final String[] strings;

    static {
        String[] arrstring = new String[3];
        arrstring[0] = decode("");
        arrstring[1] = decode("");
        arrstring[2] = decode("");
        strings = arrstring;
    }

    /* XORs each char with a repeating five-value key */
    private static String decode(String encoded) {
        // The output keeps the input length and the key cycle restarts for every string; interning
        // lets equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

}
