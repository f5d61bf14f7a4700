/*
 * Draws a second tiled image over the parent image. A parent tile whose area meets the second
 * image's bounds is copied, and the covering tiles of the second image are painted onto the copy.
 * Other tiles pass through unchanged. processTile and createTile share this path through
 * compositeTile.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class DrawImageOp extends SingleSourceImageOp {
    protected TiledImage timage;

    public DrawImageOp(TiledImage parent, TiledImage timage)
    {
        super(parent);
        this.timage = timage;
    }

    protected TileInfo processTile(TileInfo ti, int tx, int ty)
    {
        return compositeTile(ti);
    }

    public TileInfo createTile(TileInfo[] sources, int tx, int ty)
    {
        TileInfo ti = sources[0];
        return compositeTile(ti);
    }

    private TileInfo compositeTile(TileInfo ti)
    {
        IRectangle area = tileToArea(ti);
        ImageBounds ib = timage.getImageBounds();
        // With no overlap the source tile object itself is returned, not a copy.
        if (!area.intersects(new IRectangle(ib.x, ib.y, ib.width, ib.height))) {
            return ti;
        }
        TileInfo target = TileInfo.createTileInfo(this, ti, ti.tx, ti.ty, 1);
        IRectangle tileArea = timage.getEnclosingTiles(area);
        // x2 and y2 are inclusive; for example, x=2 and x2=3 visit columns 2 and 3.
        for (int y = tileArea.y; y <= tileArea.y2; y++) {
            for (int x = tileArea.x; x <= tileArea.x2; x++) {
                TileInfo tile = timage.getTile(x, y);
                target.paint(tile);
            }
        }
        return target;
    }
}
