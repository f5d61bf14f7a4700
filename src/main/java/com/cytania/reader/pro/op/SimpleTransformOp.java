package com.cytania.reader.pro.op;

import com.cytania.java.geom.IPoint;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileListener;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.SimpleTransformOption;

import java.util.HashMap;

public class SimpleTransformOp extends TiledImageOp
{
    int type;

    public SimpleTransformOp(TiledImage source, SimpleTransformOption option)
    {
        super(source, boundsForType(source.getImageBounds(), option.type));
        this.type = option.type;

        ImageBounds ib = source.getImageBounds();
        int yct = ib.maxTileY - ib.minTileY + 1;
        int xct = ib.maxTileX - ib.minTileY + 1;
        for(int ty = 0; ty < yct; ty++)
        {
            for(int tx = 0; tx < xct; tx++)
            {
                IPoint p0 = transformPoint(type, tx, ty);
                IPoint p1 = new IPoint(tx, ty);
                pointMap.put(p0, p1);
            }
        }
    }

    static ImageBounds boundsForType(ImageBounds bounds, int type)
    {
        switch (type)
        {
            // rotation by 90 or 270 degrees swaps width and height
            case 1:
            case 3:
                return (ImageBounds) bounds.rotate();
            default:
                return new ImageBounds(bounds);
        }
    }

    protected IPoint transform(int x, int y)
    {
        return transformPoint(type, x, y);
    }

    private IPoint transformPoint(int type, int x, int y)
    {
        switch (type)
        {
            case 0:
                return new IPoint(x, y);
            case 1:
                return new IPoint(y,  parent.getImageBounds().maxTileX - x);
            case 2:
                return new IPoint(parent.getImageBounds().maxTileX - x, parent.getImageBounds().maxTileY - y);
            case 3:
                return new IPoint(parent.getImageBounds().maxTileY - y, x);
            case 4:
                return new IPoint(parent.getImageBounds().maxTileX - x, y);
            case 5:
                return new IPoint(x, parent.getImageBounds().maxTileY - y);
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public TileIndex[] getRequiredTiles(int x, int y)
    {
        IPoint p = pointMap.get(new IPoint(x, y));
        if(p != null)
        {
            TileIndex ti = new TileIndex(parent, p.x, p.y);
            return new TileIndex[]{ti};
        }
        return new TileIndex[0];
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y)
    {
        return transformTile(sources[0], x, y);
    }

    @Override
    protected TileInfo getTileFromParent(int xc, int yc)
    {
        IPoint p = pointMap.get(new IPoint(xc, yc));
        return super.getTileFromParent(p.x, p.y);
    }

    @Override
    protected void requestTilesFromParent(TileListener listener, IPoint[] tiles)
    {
        IPoint[] src = new IPoint[tiles.length];
        for(int i=0;i<src.length;i++)
        {
            IPoint pO = tiles[i];
            IPoint p = pointMap.get(new IPoint(pO.x, pO.y));
            src[i] = p;
        }
        super.requestTilesFromParent(listener, src);
    }

    @Override
    protected TileInfo processTile(TileInfo source, int x, int y)
    {
        return transformTile(source, x, y);
    }

    private TileInfo transformTile(TileInfo source, int x, int y)
    {
        TileInfo t = null;
        switch (type)
        {
            case 0:
                t = TileInfo.createTileInfo(this, source, x, y, 2);
                break;
            case 1:
                t = rotate90(source, x, y);
                break;
            case 2:
                t = rotate180(source, x, y);
                break;
            case 3:
                t = rotate270(source, x, y);
                break;
            case 4:
                t = flipHorizontal(source, x, y);
                break;
            case 5:
                t = flipVertical(source, x, y);
                break;
            default:
                throw new IllegalArgumentException(message + type);
        }

        putTile(t, x, y);
        return t;
    }

    TileInfo rotate90(TileInfo tile, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        TileInfo r = createEmptyTile(x, y);

        for(int iy = 0; iy < tile.height; iy++)
        {
            for(int ix = 0; ix < tile.width; ix++)
            {
                tile.getPixel(ix, iy, ca);
                r.setPixel(iy, tile.width - 1 - ix, ca);
            }
        }

        return r;
    }

    TileInfo rotate270(TileInfo tile, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        TileInfo r = createEmptyTile(x, y);

        for(int iy = 0; iy < tile.height; iy++)
        {
            for(int ix = 0; ix < tile.width; ix++)
            {
                tile.getPixel(ix, iy, ca);
                r.setPixel(tile.height - 1 -iy, ix, ca);
            }
        }

        return r;
    }

    TileInfo flipVertical(TileInfo tile, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        int[] cb = new int[getColorInfo().samplesPerPixel];

        TileInfo r = createEmptyTile(x, y);

        for(int iy = 0, height = tile.height; iy < height; iy++)
        {
            for(int ix = 0; ix < tile.width; ix++)
            {
                tile.getPixel(ix, iy, ca);
                tile.getPixel(ix, tile.height - 1 - iy, cb);
                r.setPixel(ix, iy, cb);
                r.setPixel(ix, tile.height - 1 - iy, ca);
            }
        }

        return r;
    }

    TileInfo flipHorizontal(TileInfo tile, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        int[] cb = new int[getColorInfo().samplesPerPixel];

        TileInfo r = createEmptyTile(x, y);

        for(int iy = 0, height = tile.height; iy < height; iy++)
        {
            for(int ix = 0; ix < tile.width; ix++)
            {
                tile.getPixel(ix, iy, ca);
                tile.getPixel(tile.width - 1 - ix, iy, cb);
                r.setPixel(ix, iy, cb);
                r.setPixel(tile.width - 1 - ix, iy, ca);
            }
        }

        return r;
    }

    TileInfo rotate180(TileInfo tile, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        int[] cb = new int[getColorInfo().samplesPerPixel];

        TileInfo r = createEmptyTile(x, y);

        for(int iy = 0, ity = tile.height / 2; iy <= ity; iy++)
        {
            for(int ix = 0; ix < tile.width; ix++)
            {
                tile.getPixel(ix, iy, ca);
                tile.getPixel(tile.width - 1 - ix, tile.height - 1 - iy, cb);
                r.setPixel(ix, iy, cb);
                r.setPixel(tile.width - 1 - ix, tile.height - 1 - iy, ca);
            }
        }

        return r;
    }

    // the message is stored XOR-masked and unmasked once at class load
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static final String message = decode("");

    HashMap<IPoint,IPoint> pointMap = new HashMap<IPoint, IPoint>();
}
