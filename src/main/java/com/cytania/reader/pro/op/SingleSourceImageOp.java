/*
 * Base for image ops fed by one parent image: its constructors pass straight through to
 * TiledImageOp, getSources reports just the parent, and each output tile is declared to depend
 * only on the parent tile with the same index.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public abstract class SingleSourceImageOp extends TiledImageOp
{
    public SingleSourceImageOp(TiledImage parent, ColorInfo colorInfo)
    {
        super(parent, colorInfo);
    }

    public SingleSourceImageOp(TiledImage parent, ImageBounds bounds)
    {
        super(parent, bounds);
    }

    protected SingleSourceImageOp(TiledImage parent, ColorInfo colorInfo, ImageBounds bounds)
    {
        super(parent, colorInfo, bounds);
    }

    public SingleSourceImageOp(TiledImage parent)
    {
        super(parent);
    }

    public SingleSourceImageOp(TileInfo[][] tiles, ColorInfo ci)
    {
        super(tiles, ci);
    }

    @Override
    public TiledImage[] getSources()
    {
        return new TiledImage[]{parent};
    }

    @Override
    public TileIndex[] getRequiredTiles(int xc, int yc)
    {
        // This one-to-one tile dependence fits ops that keep the parent's tile grid.
        return new TileIndex[]{new TileIndex(parent, xc, yc)};
    }
}
