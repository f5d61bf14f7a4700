/*
 * Keeps an ordered list of IFDEntryCollection pages plus a byte-order code, turns each page into
 * an ImageFileDirectory on demand, and hands the array to TiffUtils to write a new file or append
 * to an existing one. Static helpers turn raster pixels into uncompressed bytes, either as a grid
 * of IBlobs with one blob per tile or as one byte array for a whole raster. Samples of four bits
 * or less are packed with a BitOutputStream, and short and int samples are split into bytes.
 * Nothing caches the IFDs: write, merge and getIFDs each rebuild them from the current
 * collections.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.reader.Compression;
import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.IBlob;
import com.cytania.uio.io.BitOutputStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Holds IFD entry collections which are written as TIFF image file directories.
 */
class TiffPageSet {
    /**
     * Pages in output order; the collection at index i becomes IFD i in prepare.
     */
    protected ArrayList<IFDEntryCollection> elements;

    /**
     * Byte-order code that write passes to TiffUtils.saveIFD; merge does not pass it on.
     */
    protected int byteOrder;

    public TiffPageSet() {
        // Defaults to code 19789, the same code the raster helpers compare against when choosing
        // the shortToByte flag.
        this(19789);
    }

    public TiffPageSet(int byteOrder) {
        this.elements = new ArrayList<IFDEntryCollection>();
        // Validation runs here, so an unsupported code makes the constructor throw
        // IllegalArgumentException.
        setByteOrder(byteOrder);
    }

    public int getByteOrder() {
        return byteOrder;
    }

    public void setByteOrder(int byteOrder) {
        // Only 18761 and 19789 are stored; any other value falls out of the switch to the throw,
        // and a setter call then leaves the previous order in place.
        switch (byteOrder) {
            case 18761:
            case 19789:
                this.byteOrder = byteOrder;
                if (IFD_Entry.flowFlag)
                    break;
                return;
        }
        // The message is byteOrderMessage, built in the static initializer, followed by the
        // rejected value.
        throw new IllegalArgumentException(byteOrderMessage + byteOrder);
    }

    public IFDEntryCollection getCollection(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size-1, as ArrayList.get
        // does.
        return elements.get(index);
    }

    /**
     * Saves the IFDs created from the collections.
     */
    public void write(IOParameterBlock source) throws IOException {
        // A fresh TiffUtils is used per call, and the IFDs are rebuilt here, so edits made to a
        // collection after an earlier write are picked up.
        ImageFileDirectory[] ifds = prepare();
        new TiffUtils().saveIFD(ifds, source, byteOrder);
    }

    /**
     * Appends the IFDs created from the collections to the given file.
     */
    public void merge(File source) throws IOException {
        ImageFileDirectory[] ifds = prepare();
        new TiffUtils().appendIFD(source, ifds);
    }

    /**
     * Returns IFDs created from IFDEntryCollections
     */
    public ImageFileDirectory[] getIFDs() {
        return prepare();
    }

    private ImageFileDirectory[] prepare() {
        // One IFD per collection in list order; an empty list yields an empty array, not null.
        ImageFileDirectory[] ifds = new ImageFileDirectory[elements.size()];
        for (int i = 0; i < elements.size(); i++) {
            IFDEntryCollection ec = elements.get(i);
            ifds[i] = ec.createIFD();
        }
        return ifds;
    }


    /**
     * Creates one blob per image tile.
     * @param image image to split into blobs
     */
    protected static IBlob[][] createBlobs(RenderedImage image, int compression) {
        // Tile counts come from the image's own tiling, whereas createTiledBlobs derives them from
        // caller-supplied tile sizes.
        int tilesDown = image.getNumYTiles();
        int tilesAcross = image.getNumXTiles();

        // Indexed [row][column], so blobs[y][x] is the tile x across and y down.
        IBlob[][] blobs = new IBlob[tilesDown][tilesAcross];
        for (int y = 0; y < tilesDown; y++) {
            for (int x = 0; x < tilesAcross; x++) {
                // No pixel data is read in this loop; each TileBlob receives the tile coordinates,
                // the image and the compression code.
                blobs[y][x] = new TileBlob(x, y, image, compression);
            }
        }
        return blobs;
    }

    /**
     * Splits the image raster into uncompressed blobs for tiled TIFF
     * @param image      image to split into blobs
     */
    protected static IBlob[][] createTiledBlobs(int tileWidth, int tileHeight, BufferedImage image, int byteOrder) {
        ColorModel cm = image.getColorModel();
        WritableRaster wr = image.getRaster();
        return writeTileBytes(wr, tileWidth, tileHeight, cm, byteOrder);
    }

    private static IBlob[][] writeTileBytes(WritableRaster raster, int tileWidth, int tileHeight, ColorModel cm, int byteOrder) {
        // Bits per pixel summed over all bands, e.g. 24 for 8-bit RGB or 1 for a bilevel image.
        int bps = cm.getPixelSize();

        int iw = raster.getWidth();
        int ih = raster.getHeight();

        int type = raster.getDataBuffer().getDataType();

        // Ceiling division: a 100-pixel-wide image with 64-pixel tiles gives (100+63)/64 = 2 tiles
        // across, the second covering columns 64 to 99.
        int tilesAcross = (iw + tileWidth - 1) / tileWidth;
        int tilesDown = (ih + tileHeight - 1) / tileHeight;
        // Bytes in a full tile, with each row rounded up to a whole byte: 64 pixels at 1 bit is 8
        // bytes per row, times 64 rows gives 512.
        int tbc = (tileWidth * bps + 7) / 8 * tileHeight;

        IBlob[][] blobs = new IBlob[tilesDown][tilesAcross];

        for (int y = 0; y < tilesDown; y++) {
            for (int x = 0; x < tilesAcross; x++) {
                // Stays empty when the data type matches none of the branches below, which yields
                // a zero-length blob.
                byte[] data = new byte[0];

                int tx = x * tileWidth;
                int ty = y * tileHeight;

                int width = tileWidth;
                int height = tileHeight;
                // Edge tiles are clipped to the image: for a 100-pixel width and 64-pixel tiles,
                // the second tile's width becomes 36.
                if (tx + width > iw) {
                    width = iw - tx;
                }
                if (ty + height > ih) {
                    height = ih - ty;
                }
                // The child raster has origin 0,0, so getDataElements reads the clipped tile from
                // its top-left corner into a new array holding its pixels row by row without
                // padding.
                Object element = raster.createChild(tx, ty, width, height, 0, 0, null).getDataElements(0, 0, width, height, null);

                if (type == DataBuffer.TYPE_BYTE) {
                    byte[] src = (byte[]) element;
                    // Depths of four bits or less need bit packing, and src holds one pixel per
                    // byte element here.
                    if (bps <= 4) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        BitOutputStream bos = new BitOutputStream(baos);
                        bos.setBitsToWrite(bps);
                        try {
                            // A full tile whose rows end on a byte boundary needs no column or row
                            // padding, so src goes to bos in one write.
                            if (width == tileWidth && height == tileHeight && tileWidth * bps % 8 == 0) {
                                bos.write(src);
                            } else {
                                // Otherwise every row gets tileWidth samples, with zeros for
                                // columns past the clipped width, and rows past the clipped height
                                // are written entirely as zeros, so the tile always has its full
                                // size.
                                int index = 0;
                                for (int yi = 0; yi < tileHeight; yi++) {
                                    if (yi < height) {
                                        for (int xi = 0; xi < tileWidth; xi++) {
                                            if (xi < width) {
                                                bos.write(src[index++] & 0xFF, bps);
                                                if (IFD_Entry.flowFlag) {
                                                    bos.write(0, bps);
                                                }
                                            } else {
                                                bos.write(0, bps);
                                            }
                                        }
                                    } else {
                                        // pad rows below the image with zeros
                                        for (int xi = 0; xi < tileWidth; xi++) {
                                            bos.write(0, bps);
                                        }
                                    }
                                    bos.flush();
                                }
                            }
                            bos.flush();
                            bos.close();
                        } catch (IOException e) {
                            Debug.error(e.getMessage());
                        }
                        // An IOException is only logged, and whatever had reached baos becomes the
                        // tile data.
                        data = baos.toByteArray();
                    } else {
                        // Depths above four bits are byte-aligned, so a narrower edge tile is
                        // copied row by row into a zeroed tile-sized buffer. For example, at 24
                        // bits with width 36 and tile width 64, row 1 copies 108 bytes from source
                        // offset 108 to target offset 192.
                        if (width != tileWidth) {
                            data = new byte[tbc];
                            for (int i = 0; i < height; i++) {
                                System.arraycopy(src, i * width * bps / 8, data, i * tileWidth * bps / 8, width * bps / 8);
                            }
                        } else {
                            // Full-width tiles use the fetched array as is, so a bottom edge tile
                            // here holds fewer bytes than tbc because missing rows are not added.
                            data = src;
                        }
                    }
                }
                // Short samples become two bytes each, one conversion per row, in a tile-sized
                // buffer whose rows below a short edge tile stay zero; at width 36, row i starts
                // at short i*36 in src and at byte i*tileWidth*2 in data.
                if (type == DataBuffer.TYPE_SHORT || type == DataBuffer.TYPE_USHORT) {
                    short[] src = (short[]) element;
                    data = new byte[tbc];
                    for (int i = 0; i < height; i++) {
                        // The last argument is true only when byteOrder equals 19789.
                        Transformer.shortToByte(src, i * width * bps / 16, width * bps / 16, data, i * tileWidth * bps / 8, byteOrder == 19789);
                    }
                }
                if (type == DataBuffer.TYPE_INT) {
                    int[] src = (int[]) element;
                    // Called once with pixel 0 only to size the component array, which is then
                    // reused for every pixel.
                    int[] components = cm.getComponents(0, null, 0);
                    int c = components.length;
                    data = new byte[tbc];
                    int k = 0;
                    int index = 0;
                    // Each pixel becomes one byte per component, keeping the low eight bits of
                    // each. Columns past the clipped width repeat the components of pixel value 0,
                    // and rows past the clipped height are skipped, so they stay zero in the new
                    // array.
                    for (int i = 0; i < tileHeight; i++) {
                        if (i < height) {
                            for (int j = 0; j < tileWidth; j++) {
                                if (j < width) {
                                    int val = src[index++];
                                    cm.getComponents(val, components, 0);
                                    for (int z = 0; z < c; z++) {
                                        data[k++] = (byte) components[z];
                                    }
                                } else {
                                    cm.getComponents(0, components, 0);
                                    for (int z = 0; z < c; z++) {
                                        data[k++] = (byte) components[z];
                                    }
                                }
                            }
                        }
                    }
                }
                // The blob spans the whole data array and is marked uncompressed, whatever the
                // pixel type.
                IBlob.BaBlob blob = new IBlob.BaBlob(data, 0, data.length);
                blob.setCompression(Compression.TIFF_UNCOMPRESSED);
                blobs[y][x] = blob;
            }
        }
        return blobs;
    }

    /**
     * Converts a whole raster into one byte array, applying the same per-type rules as
     * writeTileBytes with the raster width in place of the tile width.
     */
    private static byte[] rasterToBytes(Raster raster, ColorModel cm, int byteOrder) {
        int bps = cm.getPixelSize();

        int iw = raster.getWidth();
        int ih = raster.getHeight();

        int type = raster.getDataBuffer().getDataType();

        // Rows round up to whole bytes: 10 pixels at 1 bit take 2 bytes per row.
        int imageBytesLength = (iw * bps + 7) / 8 * ih;

        byte[] data = new byte[0];

        int width = iw;
        int height = ih;
        int offsetX = raster.getMinX();
        int offsetY = raster.getMinY();
        // Reading from minX and minY lets a child raster with a non-zero origin be read in full.
        Object element = raster.getDataElements(offsetX, offsetY, width, height, null);

        if (type == DataBuffer.TYPE_BYTE) {
            byte[] src = (byte[]) element;
            if (bps <= 4) {

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BitOutputStream bos = new BitOutputStream(baos);
                bos.setBitsToWrite(bps);
                try {
                    if (width == iw && height == ih && iw * bps % 8 == 0) {
                        bos.write(src);
                    } else {
                        int index = 0;
                        for (int yi = 0; yi < height; yi++) {
                            for (int xi = 0; xi < iw; xi++) {
                                if (xi < width) {
                                    bos.write(src[index++] & 0xFF, bps);
                                    if (IFD_Entry.flowFlag) {
                                        bos.write(0, bps);
                                    }
                                } else {
                                    bos.write(0, bps);
                                }
                            }
                            bos.flush();
                        }
                    }
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    Debug.error(e.getMessage());
                }
                data = baos.toByteArray();
            } else {
                if (width != iw) {
                    data = new byte[imageBytesLength];
                    for (int i = 0; i < height; i++) {
                        System.arraycopy(src, i * width, data, i * iw, width);
                    }
                } else {
                    // The array that getDataElements allocated is returned as is, without a
                    // further copy.
                    return src;
                }
            }
        }
        if (type == DataBuffer.TYPE_SHORT || type == DataBuffer.TYPE_USHORT) {
            short[] src = (short[]) element;
            data = new byte[imageBytesLength];
            // The whole raster is converted in one call because it was fetched without row
            // padding; the flag is true only for byte-order code 19789.
            Transformer.shortToByte(src, 0, src.length, data, 0, byteOrder == 19789);
        }
        if (type == DataBuffer.TYPE_INT) {
            int[] src = (int[]) element;
            // The component array is sized once from pixel 0 and reused, and each pixel is written
            // as one byte per component.
            int[] components = cm.getComponents(0, null, 0);
            int c = components.length;
            data = new byte[imageBytesLength];
            int k = 0;
            int index = 0;
            for (int i = 0; i < ih; i++) {
                if (i < height) {
                    for (int j = 0; j < iw; j++) {
                        if (j < width) {
                            int val = src[index++];
                            cm.getComponents(val, components, 0);
                            for (int z = 0; z < c; z++) {
                                data[k++] = (byte) components[z];
                            }
                        } else {
                            cm.getComponents(0, components, 0);
                            for (int z = 0; z < c; z++) {
                                data[k++] = (byte) components[z];
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * The narrowing cast keeps the low 16 bits, so 70000 becomes 4464 and 65535 becomes -1.
     */
    protected static short[] int2short(int[] src) {
        short[] tgt = new short[src.length];
        for (int i = 0; i < tgt.length; i++) {
            tgt[i] = (short) src[i];
        }
        return tgt;
    }

    // package-level access to rasterToBytes
    static byte[] toBytes(Raster raster, ColorModel cm, int byteOrder) {
        return rasterToBytes(raster, cm, byteOrder);
    }


    static int[] emptyArray;

    /**
     * Prefix of the IllegalArgumentException message thrown by setByteOrder; it is assigned once,
     * in the static initializer.
     */
    private static final String byteOrderMessage;

    // decodes the message used by setByteOrder
    static {
        char[] chars = "".toCharArray();
        int len = chars.length;
        int i = 0;
        // Each character is XORed in place with a key chosen by its index modulo 5, so index 7
        // uses key 76; the result is then interned.
        if (len > 0) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 26;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] ^= key;
        } while (++i < len);
        byteOrderMessage = new String(chars).intern();
        emptyArray = new int[]{};
    }

    static int[] bitShifts = {24, 16, 8, 0};
}
