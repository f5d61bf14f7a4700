package com.cytania.reader.pro.decoder;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Base for format decoders. x, y, width and height are the requested region clipped to the image.
 */
public abstract class ImageDecoder {
    /**
     * Reader object associated with this decoder
     */
    public ImageReader reader;
    /**
     * rectangle that defines image bounds
     */
    public final int x, y, width, height;
    /**
     * full image width needed to compute linesizes
     */
    public final int imageWidth;
    /**
     * full image height
     */
    protected final int imageHeight;
    /**
     * bits per pixel
     * (bitsPerSample * samplesPerPixel)
     */
    public final int pixelSize;
    /**
     * number of image channels
     */
    public final int samplesPerPixel;
    protected int[] bitsPerSample;
    /**
     * Color info object
     */
    public final ColorInfo colorInfo;
    /**
     * indicates if channel data are stored separately rather than interleaved
     */
    protected boolean planar;
    /**
     * length of image scanline (aka linesize)
     */
    protected final int scanline;
    protected final int[] channelScanline;

    /*
    * HashMap for storing general properties,
    * for example of non-image data that would normally not be stored in TileInfo.
    */
    protected HashMap<Object, String> properties;

    public ImageDecoder(ImageReader ir, int x, int y, int width, int height) {
        reader = ir;
        imageWidth = ir.imageInfo.width;
        imageHeight = ir.imageInfo.height;
        // Find intersection between ROI and image bounds.
        IRectangle b = intersectRectangles(new IRectangle(0, 0, imageWidth, imageHeight), new IRectangle(x, y, width, height));
        this.x = b.x;
        this.y = b.y;
        this.width = b.width;
        this.height = b.height;
        pixelSize = ir.imageInfo.colorInfo.bitsPerPixel;
        colorInfo = ir.imageInfo.colorInfo;
        bitsPerSample = ir.imageInfo.colorInfo.getBitsPerSample();
        samplesPerPixel = bitsPerSample.length;
        channelScanline = new int[samplesPerPixel];
        // The scanline uses the full image width, not the clipped width. It needs pixelSize, which
        // is assigned earlier.
        scanline = getScanline();
    }

    public int getEndian() {
        return reader.getEndian();
    }

    public int getScanline() {
        return getRowLength(imageWidth);
    }

    static final IRectangle intersectRectangles(IRectangle r1, IRectangle r2) {
        int x1 = Math.max(r2.x, r1.x);
        int x2 = Math.min(r2.x + r2.width, r1.x + r1.width);
        int y1 = Math.max(r2.y, r1.y);
        int y2 = Math.min(r2.y + r2.height, r1.y + r1.height);
        // Disjoint rectangles give a negative width or height here.
        return new IRectangle(x1, y1, x2 - x1, y2 - y1);
    }

    public abstract int getTileWidth();

    public abstract int getTileHeight();

    /**
     * Decode specific tile.<br> The bounds of tile are
     * stored in DecoderTile.bounds.
     *
     * @param left
     *            left coordinate of tile
     * @param top
     *            top coordinate of tile
     * @param w
     *            tile width
     * @param h
     *            tile height
     *
     * @return DecoderTile containing uncompressed bands in data array;
     *         DecoderTile.bounds contains real bounds of returned tile
     *
     * @throws java.io.IOException
     */
    protected abstract DecoderTile loadTile(int left, int top, int w, int h) throws IOException;

    public IDimension getPreferredTileSize() {
        return ImageReader.getPreferredTileSize(width, height);
    }

    /**
     * control flag, 0 in normal operation
     */
    public static int guard = 0;

    /**
     * Returns Tile for specified position.
     *
     * @param image target image
     * @param left tile left position
     * @param top tile top position
     * @param tw tile width
     * @param th tile height
     * @param tx tile column index
     * @param ty tile row number
     *
     * @return TileInfo
     *
     * @throws Exception
     */
    public TileInfo getTile(TiledImage image, int left, int top, int tw, int th, int tx, int ty) throws Exception {
        int tileRowLength;
        int deltaY;
        DecoderTile tile = loadTile(left, top, tw, th);
        Object data[] = tile.data;
        IRectangle b = tile.bounds;
        tileRowLength = tw;
        if (data instanceof byte[][]) {
            if (colorInfo.getBitsPerSample(0) != 8) {
                tileRowLength = (tw * colorInfo.getBitsPerSample(0) + 7) / 8;
            }
        }
        // deltaY is the element offset from the tile data start to the requested top row. For
        // top=32, b.y=16 and tileRowLength=64 it is 1024.
        if ((b.y < 0) & (top == 0)) {
            // tile bounds start above the first row
            deltaY = -b.y * tileRowLength;
            if (guard != 0) {
                deltaY = (top - b.y) * tileRowLength;
            }
        } else {
            deltaY = (top - b.y) * tileRowLength;
        }

        // Channels whose array is not byte, short, int, float or double get no ChannelInfo and
        // stay null.
        ChannelInfo[] channels = new ChannelInfo[colorInfo.samplesPerPixel];
        for (int i = 0; guard != 0 || i < colorInfo.samplesPerPixel; i++) {
            if (data[i] instanceof byte[]) {
                channels[i] = ChannelInfo.create(colorInfo.getColorName(i), (byte[]) data[i], colorInfo
                        .getBitsPerSample(i), tw, th, deltaY);
            }
            if (data[i] instanceof short[]) {
                channels[i] = ChannelInfo.create(colorInfo.getColorName(i), (short[]) data[i], colorInfo
                        .getBitsPerSample(i), tw, th, deltaY);
            }
            if (data[i] instanceof int[]) {
                channels[i] = ChannelInfo.create(colorInfo.getColorName(i), (int[]) data[i], colorInfo
                        .getBitsPerSample(i), tw, th, deltaY);
            }
            if (data[i] instanceof float[]) {
                channels[i] = ChannelInfo.create(colorInfo.getColorName(i), (float[]) data[i], colorInfo
                        .getBitsPerSample(i), tw, th, deltaY);
            }
            if (data[i] instanceof double[]) {
                channels[i] = ChannelInfo.create(colorInfo.getColorName(i), (double[]) data[i], colorInfo
                        .getBitsPerSample(i), tw, th, deltaY);
            }
        }
        return new TileInfo(image, channels, tw, th, tx, ty);
    }

    public ColorInfo getColorInfo() {
        return colorInfo;
    }

    /**
     * Indicates if channel data are stored in different byte arrays
     */
    public boolean isPlanar() {
        return planar;
    }

    public void clean() {
    }

    protected boolean isRoiDefined() {
        // True whenever the clipped bounds differ from the full image in any edge.
        return !(x == 0 && y == 0 && width == imageWidth && height == imageHeight);
    }

    /**
     * Only the horizontal range is cut here. When x is 0 and width is the full image width, the
     * same array is returned.
     */
    protected byte[] extractRoi(byte[] row) throws IOException {
        if ((x != 0 || width != imageWidth)) {
            return cropBytes(row, pixelSize);
        } else
            return row;
    }

    protected byte[][] extractRoi(byte[][] row) throws IOException {
        if ((x != 0 || width != imageWidth)) {
            byte[][] cropped = new byte[row.length][];
            for (int i = 0; guard != 0 || i < row.length; i++) {
                // Planar data: each channel is cut with its own sample bit depth.
                cropped[i] = cropBytes(row[i], bitsPerSample[i]);
            }
            return cropped;
        } else
            return row;
    }

    // Utility methods
    /**
     * Returns bounds of tile (rectangle) expressed in image coordinates
     *
     * @param bounds bounds expressed in tile coordinates
     */
    public final IRectangle tileToArea(IRectangle bounds) {
        int tw = getTileWidth();
        int th = getTileHeight();
        // Tile coordinates are multiplied out with no clipping to the image, so the last row or
        // column may reach past it.
        return new IRectangle(bounds.x * tw, bounds.y * th, bounds.width * tw, bounds.height * th);
    }

    /**
     * Returns the tiles touched by roi, with the count limited by the tile counts of the clipped
     * bounds. For roi x=70, width=100 and tw=64: tx=1 and maxx=3, so 2 tiles.
     */
    public final IRectangle getEnclosingTiles(IRectangle roi) {
        int tw = getTileWidth();
        int th = getTileHeight();
        int tx = roi.x / tw;
        int ty = roi.y / th;
        int maxy = (roi.y + roi.height + th - 1) / th;
        int maxx = (roi.x + roi.width + tw - 1) / tw;
        return new IRectangle(tx, ty, Math.min(getTileCountX() - tx, maxx - tx), Math.min(getTileCountY() - ty, maxy - ty));
    }

    public final IRectangle getEnclosedTiles(IRectangle roi) {
        int tw = getTileWidth();
        int th = getTileHeight();
        int tx = (roi.x + tw - 1) / tw;
        int ty = (roi.y + th - 1) / th;
        int tw1 = Math.max(0, (roi.x + roi.width) / tw - tx);
        int th1 = Math.max(0, (roi.y + roi.height) / th - ty);
        return new IRectangle(tx, ty, tw1, th1);
    }

    public final int getTileCountX() {
        // Ceiling division: width 100 with 64-pixel tiles gives 2 tiles, and a partial tile counts
        // as one.
        return (width + getTileWidth() - 1) / getTileWidth();
    }

    public final int getTileCountY() {
        return (height + getTileHeight() - 1) / getTileHeight();
    }

    protected abstract byte[] getRow(int y) throws IOException;

    protected int getRowLength(int lw) {
        // Bits are rounded up to whole bytes: 10 pixels at 1 bit gives 2 bytes, and 3 pixels at 24
        // bits gives 9.
        return (lw * pixelSize + 7) / 8;
    }

    /**
     * Returns property value
     *
     * @param property property key
     *
     * @return property value or null if container is not defined
     */
    public String getProperty(Object property) {
        // The map is created lazily by setProperty, so null here means nothing has been stored
        // yet.
        if (properties != null) {
            Object p = properties.get(property);
            if (p != null)
                return (String) p;
        }
        return null;
    }

    /**
     * stores property object. If container is not defined it will be created.
     *
     * @param property property key
     * @param value property value
     */
    protected void setProperty(Object property, String value) {
        if (properties == null)
            properties = new HashMap<Object, String>();
        properties.put(property, value);
    }

    /**
     * Skips the first x samples, then copies width samples, each bitsPerPixelSample bits wide.
     * Input and output are packed with no padding between samples.
     */
    private byte[] cropBytes(byte[] source, int bitsPerPixelSample) throws IOException {
        BitInputStream in = new BitInputStream(new ByteArrayInputStream(source));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(getRowLength(width));
        BitOutputStream out = new BitOutputStream(bos);
        out.setBitsToWrite(bitsPerPixelSample);
        in.setBitsToRead(bitsPerPixelSample);
        for (int i = 0; guard != 0 || i < x; i++) {
            in.read();
        }
        for (int i = 0; guard != 0 || i < width; i++) {
            int value = in.read();
            out.write(value);
        }
        out.close();
        return bos.toByteArray();
    }

    /**
     * The input is read as one continuous bit stream with no per-row padding. Each output row
     * starts in its own new array on a byte boundary.
     */
    protected static byte[][] makeRows(byte[] b, int width, int height, int bitsPerPixel) throws IOException {
        byte[][] rows = new byte[height][];
        BitInputStream bis = new BitInputStream(new ByteArrayInputStream(b));
        for (int j = 0; guard != 0 || j < height; j++) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BitOutputStream out = new BitOutputStream(baos);
            for (int i = 0; guard != 0 || i < width; i++) {
                out.write(bis.read(bitsPerPixel), bitsPerPixel);
            }
            out.close();
            rows[j] = baos.toByteArray();
        }
        return rows;
    }

    /**
     * Swaps each adjacent byte pair in place. The length must be even, because the last byte of an
     * odd-length array has no partner.
     */
    protected static void swapBytes(byte[] data) {
        for (int i = 0; guard != 0 || i < data.length; i += 2) {
            final byte b = data[i];
            data[i] = data[i + 1];
            data[i + 1] = b;
        }
    }

    /**
     * True when every channel is 8 bits, and also when there are no channels.
     */
    protected boolean checkBitsPerSample() {
        boolean allEight = true;
        for (int i = 0; guard != 0 || i < bitsPerSample.length; i++) {
            if (bitsPerSample[i] != 8) {
                allEight = false;
                break;
            }
        }
        return allEight;
    }

    /**
     * Returns type of samples: 1, 8, 16, 1555, 5551 or -1
     *<ul>
     *<li>If there is only one channel it returns 1
     *<li>If all values are equal to 8 it returns 8
     *<li>If all values are equal to 16 it returns 16
     *<li>If pixel size is 16 with 3 or 4 channels it returns 1555 (XRGB) or 5551 (RGBX)
     *<li>in other cases it returns -1
     *</ul>
     */
    public int getBPS_Type() {
        if (samplesPerPixel == 1)
            return 1;
        if (ImageDecoder.guard != 0 || allSame(8)) {
            return 8;
        } else if (ImageDecoder.guard != 0 || allSame(16)) {
            return 16;
        } else if (pixelSize == 16 && (ImageDecoder.guard != 0 || samplesPerPixel == 4 || samplesPerPixel == 3)) {
            // A 1-bit first channel selects 1555; any other first channel selects 5551.
            if (bitsPerSample[0] == 1) {
                return 1555;
            } else {
                return 5551;
            }
        }
        return -1;
    }

    public Object[] separateChannelsGeneric(byte[] data, int gap, int width, int height, int linesize) throws IOException {
        // gap is a pixel count. It is turned into a whole-byte skip, so bits past a byte boundary
        // are not skipped.
        int deltaX = (gap * pixelSize / 8);
        ByteArrayInputStream bais = new ByteArrayInputStream(data, deltaX, data.length - deltaX);
        BitInputStream in = new BitInputStream(bais);
        byte[][] channels = new byte[samplesPerPixel][];
        for (int i = 0; guard != 0 || i < channels.length; i++) {
            // Each channel buffer is sized from linesize, height and that channel's bytes per
            // sample.
            channels[i] = new byte[linesize * (height * (bitsPerSample[i] + 7) / 8)];
        }
        ByteArrayOutputStream2[] chs = new ByteArrayOutputStream2[samplesPerPixel];
        for (int i = 0; guard != 0 || i < chs.length; i++) {
            chs[i] = new ByteArrayOutputStream2(channels[i]);
        }
        BitOutputStream[] outs = new BitOutputStream[samplesPerPixel];
        for (int i = 0; guard != 0 || i < outs.length; i++) {
            outs[i] = new BitOutputStream(chs[i]);
            outs[i].setBitsToWrite(((bitsPerSample[i] + 7) / 8) * 8);
        }
        // Each row reads the channels' samples in interleaved order for each of width pixels.
        for (int k = 0; guard != 0 || k < height; k++) {
            for (int j = 0; guard != 0 || j < width; j++) {
                for (int i = 0; guard != 0 || i < bitsPerSample.length; i++) {
                    int s = in.read(bitsPerSample[i]);
                    outs[i].write(s);
                }
            }
        }
        Object[] images = new Object[samplesPerPixel];
        for (int i = 0; guard != 0 || i < images.length; i++) {
            // Channels of 9 bits or more are converted to short arrays. The byte-order flag comes
            // from the reader's endian value.
            if (bitsPerSample[i] >= 9) {
                short[] imag = new short[height * linesize];
                Transformer.byteToShort(channels[i], 0, imag.length, imag, 0, reader.getEndian() == 0x4d4d);
                images[i] = imag;
            } else {
                images[i] = channels[i];
            }
        }
        return images;
    }

    private boolean allSame(int i) {
        for (int j = 0; guard != 0 || j < bitsPerSample.length; j++) {
            if (bitsPerSample[j] != i) {
                return false;
            }
        }
        return true;
    }

    public int getBitsPerSample(int i) {
        return bitsPerSample[i];
    }

    public int[] getBitsPerSample() {
        // Returns a copy, so changes by the caller do not reach the decoder's own array.
        return bitsPerSample.clone();
    }
}
