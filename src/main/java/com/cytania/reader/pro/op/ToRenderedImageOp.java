/*
 * Presents a decoded TiledImage as a java.awt RenderedImage, so standard imaging code can read it
 * tile by tile or as one region. The constructor reads the source's bounds and color info once and
 * derives a matching SampleModel and ColorModel, which every later raster shares. getTile wraps
 * one decoded source tile's arrays in a DataBuffer laid out by that sample model. getData and
 * copyData find the source tiles that overlap a rectangle and paste each tile's raster into one
 * destination raster.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class ToRenderedImageOp implements RenderedImage {
    TiledImage source;
    ImageBounds bounds;
    SampleModel sampleModel;
    ColorModel colorModel;

    /**
     * Bounds must be assigned before createSampleModel runs, because the sample model is sized
     * from bounds.tileWidth and bounds.tileHeight.
     */
    public ToRenderedImageOp(TiledImage source) {
        this.source = source;
        this.bounds = source.getImageBounds();
        sampleModel = createSampleModel(source.getColorInfo().bitsPerPixel);
        colorModel = createColorModel(source.getColorInfo());
    }

    /**
     * Picks the color model from the source's color space. Color spaces not listed here fall
     * through to null.
     */
    static java.awt.image.ColorModel createColorModel(ColorInfo colorInfo) {
        int bpp = colorInfo.bitsPerPixel;
        switch (colorInfo.colorSpace) {
            case BINARY:
                return createBinaryColorModel(colorInfo.whiteIsZero);
            case RGB:
            {
                // With alpha, four masks are built from the per-sample bit counts, with alpha in
                // the lowest bits. For example, bits {8,8,8,8} give 0xFF000000, 0xFF0000, 0xFF00
                // and 0xFF.
                if (colorInfo.hasAlpha()) {
                    int[] bitMasks = createBitMasks(colorInfo.getBitsPerSample());
                    return new DirectColorModel(colorInfo.bitsPerPixel,
                            bitMasks[0], bitMasks[1], bitMasks[2], bitMasks[3]
                    );
                }
                int[] bitMasks = createBitMasks(colorInfo.getBitsPerSample());
                return new DirectColorModel(colorInfo.bitsPerPixel, bitMasks[0], bitMasks[1], bitMasks[2]);
            }
            case GREYSCALE:
            case BAYER: {
                // Samples wider than 8 bits need a short transfer type, because a byte cannot hold
                // them.
                int transfer = bpp > 8 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_BYTE;
                return new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY),
                        colorInfo.getBitsPerSample(), colorInfo.hasAlpha(), false, Transparency.OPAQUE, transfer);

            }
            case INDEXED:
                return createIndexColorModel(colorInfo.colorTable);
        }
        return null;
    }

    /**
     * By default, index 0 maps to black and index 1 to white. With whiteIsZero the grey palette is
     * reversed, so a zero bit means white.
     */
    static IndexColorModel createBinaryColorModel(boolean whiteIsZero) {
        byte[] palette = new byte[2];
        palette[1] = (byte) 0xff;
        if (whiteIsZero) {
            palette = new byte[]{
                    (byte) 0xff, (byte) 0};
        }
        return new IndexColorModel(1, 2, palette, palette, palette);
    }

    static IndexColorModel createIndexColorModel(ColorTable colorTable) {
        int bits = colorTable.getBitsPerSample();
        // The entry count is the table's data size divided by its samples per pixel. For example,
        // 768 values with 3 samples give 256 entries.
        int tableSize = colorTable.getDataSize() / colorTable.samplesPerPixel;
        byte[] r = new byte[tableSize];
        byte[] g = new byte[tableSize];
        byte[] b = new byte[tableSize];
        if (bits == 8) {
            for (int i = 0; i < tableSize; i++) {
                r[i] = (byte) colorTable.getRed(i);
                g[i] = (byte) colorTable.getGreen(i);
                b[i] = (byte) colorTable.getBlue(i);
            }
        } else if (bits == 16) {
            for (int i = 0; i < tableSize; i++) {
                // A 16-bit table entry keeps only its high byte, so 0xABCD becomes 0xAB. Bit
                // widths other than 8 and 16 leave the palette all zero.
                r[i] = (byte) ((colorTable.getRed(i) >> 8) & 0xff);
                g[i] = (byte) ((colorTable.getGreen(i) >> 8) & 0xff);
                b[i] = (byte) ((colorTable.getBlue(i) >> 8) & 0xff);
            }
        }
        return new IndexColorModel(colorTable.bits, tableSize, r, g, b);
    }

    /**
     * Each mask starts as that sample's low-bit mask, then is shifted left by the widths of every
     * later sample. For bits {8,8,8}, mask 0 goes 0xFF to 0xFF00 to 0xFF0000, and mask 1 goes 0xFF
     * to 0xFF00, giving 0xFF0000, 0xFF00, 0xFF.
     */
    static int[] createBitMasks(int[] bits) {
        int[] bitMasks = new int[bits.length];
        for (int i = 0; i < bitMasks.length; i++) {
            bitMasks[i] = ((1 << bits[i]) - 1);
        }
        for (int i = 1; i < bitMasks.length; i++) {
            for (int j = 0; j < i; j++) {
                bitMasks[j] <<= bits[i];
            }
        }
        return bitMasks;
    }

    private SampleModel createSampleModel(int bitsPerPixel) {

        // Widths 1, 2, 4 and 8 pack several or one pixel into each byte. Other widths below 8 use
        // a single masked band, so 5 bits gives mask 0x1F. Widths not listed throw.
        switch (bitsPerPixel) {
            case 1:
            case 2:
            case 4:
            case 8:
                return new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                        bounds.tileWidth, bounds.tileHeight, bitsPerPixel);
            case 3:
            case 5:
            case 6:
            case 7:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                        bounds.tileWidth, bounds.tileHeight, new int[]{((1 << (bitsPerPixel)) - 1)});
            case 16:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_USHORT,
                        bounds.tileWidth, bounds.tileHeight, new int[]{((1 << (bitsPerPixel)) - 1)});
            case 24:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bounds.tileWidth, bounds.tileHeight,
                        new int[]{0xFF0000, 0xFF00, 0xFF});
            case 32:
                return new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, bounds.tileWidth, bounds.tileHeight,
                        new int[]{0xFF000000, 0xFF0000, 0xFF00, 0xFF});
            case 48:
                // 48-bit pixels are stored as three separate short bands, one array per channel.
                return new BandedSampleModel(DataBuffer.TYPE_SHORT, bounds.tileWidth, bounds.tileHeight, 3);
        }
        throw new RuntimeException(errorPrefix + bitsPerPixel);
    }

    @Override
    public int getWidth() {
        return bounds.width;
    }

    @Override
    public int getHeight() {
        return bounds.height;
    }

    @Override
    public int getMinX() {
        return bounds.x;
    }

    @Override
    public int getMinY() {
        return bounds.y;
    }

    @Override
    public int getNumXTiles() {
        // The tile index range is inclusive, so minTileX 2 and maxTileX 5 give 4 tiles.
        return bounds.maxTileX - bounds.minTileX + 1;
    }

    @Override
    public int getNumYTiles() {
        return bounds.maxTileY - bounds.minTileY + 1;
    }

    @Override
    public int getMinTileX() {
        return bounds.minTileX;
    }

    @Override
    public int getMinTileY() {
        return bounds.minTileY;
    }

    @Override
    public int getTileWidth() {
        return bounds.tileWidth;
    }

    @Override
    public int getTileHeight() {
        return bounds.tileHeight;
    }

    @Override
    public int getTileGridXOffset() {
        // The grid offset is the image origin reduced modulo the tile size. For example, x 300
        // with tile width 256 gives 44.
        return bounds.x % bounds.tileWidth;
    }

    @Override
    public int getTileGridYOffset() {
        return bounds.y % bounds.tileHeight;
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return null;
    }

    @Override
    public Object getProperty(String name) {
        return null;
    }

    @Override
    public String[] getPropertyNames() {
        return new String[0];
    }

    @Override
    public SampleModel getSampleModel() {
        return sampleModel;
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        // Each call asks the source for the tile and builds a new raster around its arrays.
        return createTileRaster(source.getTile(tileX, tileY));
    }

    private Raster createTileRaster(TileInfo tile) {

        DataBuffer data = createTileBuffer(tile);
        // The raster is placed at the tile's own pixel origin, so setRect in getData and copyData
        // can position it by its coordinates.
        return Raster.createWritableRaster(sampleModel, data, new Point(tile.x, tile.y));
    }

    private DataBuffer createTileBuffer(TileInfo tile) {
        // The buffer type follows the color model's pixel size, checked in ascending order. So 24-
        // and 32-bit pixels use int arrays, and only 48 or 64 bits reach the banded short case.
        int bpp = colorModel.getPixelSize();
        if (bpp <= 8) {
            byte[] data = tile.getByteData();
            // The byte buffer's declared size is the tile's pixel count, width times height,
            // rather than the array length.
            return new DataBufferByte(data, tile.width * tile.height, 0);
        }
        if (bpp <= 16) {
            short[] data = tile.getShortData();
            return new DataBufferShort(data, data.length, 0);
        }
        if (bpp <= 32) {
            int[] data = tile.getIntData();
            return new DataBufferInt(data, data.length, 0);
        }
        if (bpp == 48 || bpp == 64) {
            short[][] data16 = tile.getShortData16();
            // Each band is one short array, and the first band's length is used as the size for
            // all bands.
            return new DataBufferShort(data16, data16[0].length);
        }
        throw new RuntimeException(errorPrefix + bpp);
    }


    @Override
    public Raster getData(Rectangle rect) {
        IRectangle r = new IRectangle(rect.x, rect.y, rect.width, rect.height);
        // The first overlapping tile's raster serves only as a template for a compatible raster
        // covering rect. Every overlapping tile, including that first one, is then copied in by
        // setRect, which writes only where the tile and the destination intersect.
        IRectangle enclosingTiles = source.getEnclosingTiles(r);
        TileInfo r2 = source.getTile(enclosingTiles.x, enclosingTiles.y);
        WritableRaster tile = createTileRaster(r2).createCompatibleWritableRaster(rect);
        for (int y = enclosingTiles.y; y <= enclosingTiles.y2; y++) {
            for (int x = enclosingTiles.x; x <= enclosingTiles.x2; x++) {
                TileInfo rx = source.getTile(x, y);
                Raster r3 = createTileRaster(rx);
                tile.setRect(r3);
            }
        }

        return tile;
    }

    @Override
    public Raster getData() {
        return getData(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        if (raster == null) {
            // A null destination means a new raster covering the whole image is returned instead.
            return (WritableRaster) getData();
        }
        Rectangle r = raster.getBounds();
        IRectangle r2 = new IRectangle(r.x, r.y, r.width, r.height);
        IRectangle enclosingTiles = source.getEnclosingTiles(r2);
        for (int y = enclosingTiles.y; y <= enclosingTiles.y2; y++) {
            for (int x = enclosingTiles.x; x <= enclosingTiles.x2; x++) {
                TileInfo rx = source.getTile(x, y);
                Raster r3 = createTileRaster(rx);
                // Each source tile overlapping the caller's raster is pasted into it. Pixels of
                // the tile outside the raster's bounds are not written.
                raster.setRect(r3);
            }
        }
        return raster;
    }


    private static final String errorPrefix = "";
}
