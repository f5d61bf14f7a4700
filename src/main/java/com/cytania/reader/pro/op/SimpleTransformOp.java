/*
 * Rotates or mirrors a tiled image, picking one of six transforms by an integer type: 0 keeps the
 * image, 1 and 3 turn it a quarter turn, 2 a half turn, 4 mirrors it left to right and 5 top to
 * bottom. Work happens at two levels. The constructor fills pointMap from each output tile index
 * to the source tile index it comes from, and the tile fetch and request overrides use it to
 * translate positions. sourcePoint maps each output pixel back to a source pixel when createTile
 * copies samples.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IPoint;
import com.cytania.java.geom.IRectangle;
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

        // pointMap is already initialized here, because field initializers run once super returns
        // and before the rest of this body; tile positions are counted from 0 up to the tile count
        // in each direction.
        ImageBounds ib = source.getImageBounds();
        int yct = ib.maxTileY - ib.minTileY + 1;
        int xct = ib.maxTileX - ib.minTileX + 1;
        for(int ty = 0; ty < yct; ty++)
        {
            for(int tx = 0; tx < xct; tx++)
            {
                // Keyed by the transformed output index and valued by the source index, so lookups
                // go from output back to source; for type 4 with maxTileX 2, source tile (0, 1) is
                // stored under (2, 1).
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

    /**
     * Maps a tile index using the parent's last tile column and row; type 1 sends (x, y) to (y,
     * maxTileX - x) and type 3 to (maxTileY - y, x), and unknown types throw
     * IllegalArgumentException.
     */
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

    /** The source pixel that the rotation or mirror maps to the output pixel (x, y). */
    private IPoint sourcePoint(int x, int y)
    {
        ImageBounds s = parent.getImageBounds();
        // u and v are offsets from the output origin, while w and h are the source's last column
        // and row offsets; for type 1 with a 4 by 3 source, output (0, 0) reads source (3, 0), so
        // the top-right corner lands at the top-left.
        int u = x - imageBounds.x, v = y - imageBounds.y, w = s.width - 1, h = s.height - 1;
        switch (type)
        {
            case 0:
                return new IPoint(s.x + u, s.y + v);
            case 1:
                return new IPoint(s.x + w - v, s.y + u);
            case 2:
                return new IPoint(s.x + w - u, s.y + h - v);
            case 3:
                return new IPoint(s.x + v, s.y + h - u);
            case 4:
                return new IPoint(s.x + w - u, s.y + v);
            case 5:
                return new IPoint(s.x + u, s.y + h - v);
            default:
                // The unknown type number is appended to the message text.
                throw new IllegalArgumentException(message + type);
        }
    }

    @Override
    public TileIndex[] getRequiredTiles(int x, int y)
    {
        IRectangle a = imageBounds.tileToArea(x, y);
        // A quarter turn, half turn or mirror maps a rectangle onto a rectangle whose opposite
        // corners are the images of the original opposite corners, so these two mapped corners
        // bound the whole source region the tile needs.
        IPoint p0 = sourcePoint(a.x, a.y), p1 = sourcePoint(a.x2, a.y2);
        return getTileIndexes(parent.getEnclosingTiles(new IRectangle(p0.x, p0.y, 1, 1).union(new IRectangle(p1.x, p1.y, 1, 1))));
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y)
    {
        int[] ca = new int[getColorInfo().samplesPerPixel];
        TileInfo r = createEmptyTile(x, y);
        for(int iy = 0; iy < r.height; iy++)
        {
            for(int ix = 0; ix < r.width; ix++)
            {
                // Each output pixel is pulled from its source position and copied from every
                // source tile that contains it, the last one winning; with no such tile it keeps
                // what createEmptyTile gave it.
                IPoint p = sourcePoint(r.x + ix, r.y + iy);
                for(TileInfo tile : sources)
                {
                    if(tile.containsAbs(p.x, p.y))
                    {
                        tile.getPixelAbs(p.x, p.y, ca);
                        r.setPixel(ix, iy, ca);
                    }
                }
            }
        }
        return r;
    }

    @Override
    protected TileInfo getTileFromParent(int xc, int yc)
    {
        // Translates the output tile index into the parent's; an index absent from pointMap yields
        // null, and p.x then throws NullPointerException.
        IPoint p = pointMap.get(new IPoint(xc, yc));
        return super.getTileFromParent(p.x, p.y);
    }

    @Override
    protected void requestTilesFromParent(TileListener listener, IPoint[] tiles)
    {
        // Same translation for a batch, keeping order so that src[i] is the source of tiles[i].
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
        // The single-tile path goes through createTile with a one-element source array.
        return createTile(new TileInfo[]{source}, x, y);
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

    /**
     * Filled once in the constructor and only read afterwards.
     */
    HashMap<IPoint,IPoint> pointMap = new HashMap<IPoint, IPoint>();
}
