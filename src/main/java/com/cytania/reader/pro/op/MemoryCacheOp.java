/*
 * Caches tiles in a grid indexed by tile position relative to the image's minimum tile. getTile
 * asks the parent only for a tile that is not cached yet and stores it. Requests outside the tile
 * bounds return null. flush replaces the grid with an empty one, so later requests reload from the
 * parent.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MemoryCacheOp extends SingleSourceImageOp {

    private TileInfo[][] tiles;

    public MemoryCacheOp(TiledImage parent) {
        super(parent);
        tiles = new TileInfo[imageBounds.maxTileY - imageBounds.minTileY + 1][imageBounds.maxTileX - imageBounds.minTileX + 1];
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceTiles, int x, int y) {
        // The stored tile is a new TileInfo built from the source tile for this position.
        TileInfo tile = TileInfo.createTileInfo(this, sourceTiles[0], x, y, 2);
        tiles[y - imageBounds.minTileY][x - imageBounds.minTileX] = tile;
        return tile;
    }

    @Override
    public TileInfo getTile(int tileX, int tileY) {
        if(tileX<imageBounds.minTileX || tileY<imageBounds.minTileY || tileX>imageBounds.maxTileX || tileY>imageBounds.maxTileY) {
            return null;
        }
        TileInfo tile = tiles[tileY - imageBounds.minTileY][tileX - imageBounds.minTileX];
        if(tile==null) {
            tile = parent.getTile(tileX, tileY);
            tiles[tileY - imageBounds.minTileY][tileX - imageBounds.minTileX] = tile;
        }
        return tile;
    }

    public void flush() {
        tiles = new TileInfo[imageBounds.maxTileY - imageBounds.minTileY + 1][imageBounds.maxTileX - imageBounds.minTileX + 1];
    }
}
