/*
 * Blends two tiled images pixel by pixel, giving each output sample alpha times the first image's
 * sample plus (1 - alpha) times the second's. The constructor registers both images as sources and
 * rejects pairs whose tile size, samples per pixel or color space differ, or whose color space is
 * not RGB, CMYK or greyscale. createTile then takes one tile of each image and mixes them sample
 * by sample.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Works only with tiled image with same tileWidth and tileHeight and
 * with same color space.
 */
public class SimpleAlphaCompositeOp extends MultiSourceImageOp
{
    /**
     * Weight of the first source's samples; the second source gets 1 - alpha.
     */
    float alpha;
    TiledImage source;
    TiledImage overlay;

    public SimpleAlphaCompositeOp(TiledImage source, TiledImage overlay)
    {
        // Without an explicit alpha both images get equal weight 0.5.
        this(source, overlay, 0.5f);
    }
    public SimpleAlphaCompositeOp(TiledImage source, TiledImage overlay, float alpha)
    {
        super(source);
        registerSource(overlay);

        // These checks run after both sources are registered, and any mismatch ends construction
        // with a RuntimeException.
        if(source.getImageBounds().tileWidth != overlay.getImageBounds().tileWidth ||
           source.getImageBounds().tileHeight != overlay.getImageBounds().tileHeight)
        {
            throw new RuntimeException(messages[2]);
        }

        if(source.getColorInfo().samplesPerPixel != overlay.getColorInfo().samplesPerPixel)
        {
            throw new RuntimeException(messages[0]);
        }
        if(source.getColorInfo().colorSpace != overlay.getColorInfo().colorSpace)
        {
            throw new RuntimeException(messages[0]);
        }

        // Any color space other than these three is rejected.
        switch(source.getColorInfo().colorSpace)
        {
            case RGB:
            case CMYK:
            case GREYSCALE:
                break;
            default:
                throw new RuntimeException(messages[1]);
        }

        this.source = source;
        this.overlay = overlay;
        this.alpha = alpha;
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y)
    {
        TileInfo a = sources[0];
        TileInfo b = sources[1];

        TileInfo r = TileInfo.createTileInfo(this, a, x, y, 3);
        int spp = colorInfo.samplesPerPixel;
        // Scratch buffers sized to the samples per pixel, reused for every pixel of the tile.
        int[] ca = new int[spp];
        int[] cb = new int[spp];
        int[] cr = new int[spp];

        // Covers the nominal tile width and height taken from the image bounds.
        for(int y1 = 0; y1 < imageBounds.tileHeight; y1++)
        {
            for(int x1 = 0; x1 < imageBounds.tileWidth; x1++)
            {
                a.getPixel(x1, y1, ca);
                b.getPixel(x1, y1, cb);
                for(int i = 0; i < cr.length; i++)
                {
                    // The weighted sum is cast to int, which truncates: with alpha 0.25, samples
                    // 200 and 101 give 50 + 75.75 = 125.75, stored as 125.
                    cr[i] = (int) (ca[i] * alpha + cb[i] * (1 - alpha));
                }
                r.setPixel(x1, y1, cr);
            }
        }
        return r;
    }

    // messages are stored XOR-masked and unmasked once at class load
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 51;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] messages =
        {
            //0
            decode(""),
            //1
            decode(""),
            //2
            decode("")
        };
}
