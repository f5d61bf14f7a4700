/*
 * Acts as the first image of a tile chain, serving tiles of an ImageReader's image or of a region
 * of it, decoded only when first asked for. The constructor resolves the region and creates a
 * decoder for it. The tile grid comes from the decoder's size and from either the given tile size
 * or the decoder's preferred one. getTile checks the tile coordinates, then reuses a stored tile
 * or decodes that tile's area and stores the result through putTile. getProperty looks at local
 * properties before the decoder's.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IDimension;
import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.IRProxy;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.io.IOException;

/**
 * Loads an image (or a region of it) as a tiled image.
 * <p/>
 * default values for x, y, width, height and tileSize are:
 * <dl>
 * <dt>x, y</dt><dd>= 0, 0</dd>
 * <dt>width</dt><dd>= sourceImage.width - x</dd>
 * <dt>height</dt><dd>= sourceImage.height - y</dd>
 * <dt>tileSize</dt><dd>= preferred tile size of the decoder</dd>
 * </dl>
 */
public class LoadOp2 extends TiledImage {
    ImageDecoder decoder;
    /**
     * Put in front of the reader's text when the decoder cannot be created.
     */
    private static final String errorPrefix;

    static {
        char[] cs =
                "".toCharArray();
        errorPrefix = (new String(cs)).intern();
    }

    public LoadOp2(IOParameterBlock params, int imageIndex, IRectangle roi) throws IOException {
        this(new ImageProcOptions(params).getImageFile().getImageReader(imageIndex), roi, null);
    }

    public LoadOp2(IOParameterBlock params, int imageIndex, IRectangle roi, IDimension tileSize)
            throws IOException {
        this(new ImageProcOptions(params).getImageFile().getImageReader(imageIndex), roi, tileSize);
    }

    /**
     * @param imageReader source image
     * @param roi         region of interest to be loaded
     */
    public LoadOp2(final ImageReader imageReader, final IRectangle roi) throws IOException {
        // A region with positive size becomes its own tile size, so the whole region loads as one
        // tile. Otherwise null selects the decoder's preferred size.
        this(imageReader, roi, roi != null && roi.width > 0 && roi.height > 0 ? new IDimension(roi.width, roi.height) : null);
    }

    public LoadOp2(final ImageProcOptions procOptions) throws IOException {
        this(procOptions.getImageReader(), procOptions.getOptionROI(), procOptions.getTileSize());
    }

    /**
     * @param imageReader source image
     * @param roi         region of interest to be loaded
     * @param tileSize    tile size, or null to use the decoder's preferred tile size
     */
    public LoadOp2(final ImageReader imageReader, final IRectangle roi, final IDimension tileSize)
            throws java.io.IOException {
        super();
        ImageInfo imageInfo = imageReader.imageInfo;
        int startX = roi != null ? roi.x : 0;
        int startY = roi != null ? roi.y : 0;
        // A missing or non-positive roi width or height reaches to the image edge from the start
        // offset. For example, a 1000x800 image with roi (100, 50, 0, 0) gives 900x750.
        int imageWidth = roi != null && roi.width > 0 ? roi.width : imageInfo.width - startX;
        int imageHeight = roi != null && roi.height > 0 ? roi.height : imageInfo.height - startY;
        // An empty region creates no decoder and gets a 1x1 tile size, and decoder stays null.
        if (imageWidth <= 0 || imageHeight <= 0) {
            imageBounds = new ImageBounds(startX, startY, imageWidth, imageHeight, 1, 1);
            colorInfo = imageInfo.colorInfo;
        } else {
            IRProxy reader = new IRProxy(imageReader);
            IRectangle area = new IRectangle(startX, startY, imageWidth, imageHeight);
            decoder = reader.createDecoder(area);
            if (decoder != null) {
                IDimension dim = tileSize != null ? tileSize : decoder.getPreferredTileSize();
                // The bounds use the decoder's width and height, not imageWidth and imageHeight.
                imageBounds = new ImageBounds(startX, startY, decoder.width, decoder.height,
                        dim.width, dim.height);
                colorInfo = imageInfo.colorInfo;
            } else {
                imageBounds = new ImageBounds(startX, startY, 0, 0, 1, 1);
                Debug.error(errorPrefix + imageReader);
                colorInfo = imageInfo.colorInfo;
            }
        }
    }

    @Override
    protected TileInfo putTile(TileInfo t, int x, int y) {
        return super.putTile(t, x, y);
    }

    @Override
    public String getProperty(Object key) {
        // Stored properties take precedence over the decoder's and are cast to String.
        if (properties != null) {
            Object val = properties.get(key);
            if (val != null) {
                return (String) val;
            }
        }
        if (decoder != null) {
            return decoder.getProperty(key);
        }
        return null;
    }


    @Override
    public TileInfo getTile(int x, int y) {
        // Tile coordinates are checked against the inclusive min and max tile range. Anything
        // outside returns null without decoding.
        if (x >= imageBounds.minTileX && y >= imageBounds.minTileY && x <= imageBounds.maxTileX && y <= imageBounds.maxTileY) {
            TileInfo result = peekTile(x, y);
            if (result == null) {
                try {
                    IRectangle area = imageBounds.tileToArea(x, y);
                    TileInfo decodedTile = decoder.getTile(this, area.x, area.y, area.width, area.height, x, y);
                    // The decoded channels are wrapped in a tile owned by this image, sized to the
                    // tile's area.
                    result = new TileInfo(this, decodedTile.getChannels(), area.width, area.height, x, y);
                    // The tile returned by putTile becomes the result, not the one just built.
                    result = putTile(result, x, y);
                } catch (Exception e) {
                    Debug.error(e);
                }
            }
            return result;
        }
        return null;
    }

}
