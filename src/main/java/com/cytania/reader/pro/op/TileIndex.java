/*
 * Names one tile by its owning image and its tile column and row; getTile on the owner resolves
 * it.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TiledImage;

public class TileIndex {
    public final TiledImage owner;
    public final int tx, ty;

    public TileIndex(TiledImage owner, int tx, int ty) {
        this.owner = owner;
        this.tx = tx;
        this.ty = ty;
    }
}
