package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Carries the tile (tx, ty) of source, or null after a failure, from a node to its children.
 */
class TileResult {
  final TileInfo tile;

  TileResult(TileInfo tile, TiledImage source, int tx, int ty) {
    this.tile = tile;
  }

  TileInfo getTile() {
    return tile;
  }
}
