/*
 * Crops a tiled image: the op's bounds are the parent's bounds cut to the given rectangle. Each
 * output tile is built from the parent tiles that cover its area. getRequiredTiles and createTile
 * work as a pair: the first lists those source tiles in row-major order, and the second receives
 * them and paints them into a fresh tile. Every created tile gets the description string that the
 * static block decodes once.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.ArrayList;

public class CropOp extends SingleSourceImageOp {
    /**
     * Set by the static block at the end of the class, which runs during class initialisation, so
     * it is ready before any tile is created.
     */
    private static final String dsValue;

    public CropOp(TiledImage parent, IRectangle rect) {
        super(parent, (ImageBounds) parent.getImageBounds().crop(rect));
    }

    protected TileInfo processTile(TileInfo ti, int tx, int ty)
    {
        return TileInfo.createTileInfo(this, ti, tx, ty, 2);
    }

    public TileIndex[] getRequiredTiles(int tx, int ty)
    {
        IRectangle r = imageBounds.tileToArea(tx, ty);
        IRectangle tiles = parent.getEnclosingTiles(r);
        ArrayList<TileIndex> list = new ArrayList<TileIndex>();
        // tiles is measured in tile units, and rows are the outer loop, so the list is row-major.
        // For example, x=3, y=1, width 2, height 2 yields (3,1), (4,1), (3,2), (4,2).
        for (int y = 0; y < tiles.height; y++) {
            for (int x = 0; x < tiles.width; x++) {
                list.add(new TileIndex(parent, tiles.x + x, tiles.y + y));
            }
        }
        TileIndex[] ret = new TileIndex[list.size()];
        list.toArray(ret);
        return ret;
    }

    public TileInfo createTile(TileInfo[] sources, int tx, int ty)
    {
        TileInfo target = createEmptyTile(tx, ty);
        // Sources are painted in array order, so where they overlap the later tile wins.
        for (int i = 0; i < sources.length; i++) {
            TileInfo src = sources[i];
            target.paint(src);
        }
        target.ds = dsValue;
        return target;
    }

    // XOR-decodes the description assigned to created tiles
    static {
        String s = "";
        char[] value = s.toCharArray();
        for (int i = 0; i < value.length; i++) {
            // The XOR key cycles by position modulo five; for example, index 7 uses case 2.
            switch(i % 5) {
            case 0:
                value[i] = (char) (value[i] ^ 0x48);
                break;
            case 1:
                value[i] = (char) (value[i] ^ 5);
                break;
            case 2:
                value[i] = (char) (value[i] ^ 0x3D);
                break;
            case 3:
                value[i] = (char) (value[i] ^ 0x19);
                break;
            default:
                value[i] = (char) (value[i] ^ 0x43);
                break;
            }

        }
        dsValue = new String(value).intern();
    }
}
