/*
 * Presents several tiles as one tile: pixel reads go to the first member tile whose area contains
 * the absolute coordinate. Its total size and pixel size are derived from the members when it is
 * constructed, and it offers no Raster.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TileSource;

import java.awt.image.Raster;

/**
 * TileInfo that contains several tiles.
 * 
 */
public class CompositeTile extends TileInfo {

  TileInfo[] tiles;

  public CompositeTile(TileSource source,
          ColorInfo colorInfo,
          TileInfo[] tiles,
          int x,
          int y,
          int tileX,
          int tileY,
          int tileWidth,
          int tileHeight) {
    super(source,
            colorInfo,
            x,
            y,
            tileX,
            tileY,
            tileWidth,
            tileHeight,
            totalSize(tiles),
            firstPixelSize(tiles));
    this.tiles = tiles;
  }

  @Override
  public Raster getRaster() {
    throw new UnsupportedOperationException();
  }

  /**
   * Coordinates are passed on unchanged as absolute ones; if no member contains the point, the
   * values array is left as it was.
   */
  @Override
  public void getPixel(int x, int y, float[] values) {
    getPixelAbs(x, y, values);
  }

  @Override
  public void getPixel(int x, int y, int[] values) {
    getPixelAbs(x, y, values);
  }

  @Override
  public void getPixelAbs(int x, int y, float[] values) {
    for (TileInfo tile : tiles) {
      if (tile.containsAbs(x, y)) {
        tile.getPixelAbs(x, y, values);
        return;
      }
    }
  }

  @Override
  public void getPixelAbs(int x, int y, int[] values) {
    for (TileInfo tile : tiles) {
      if (tile.containsAbs(x, y)) {
        tile.getPixelAbs(x, y, values);
        break;
      }
    }
  }

  /**
   * Null entries are skipped, and a null array gives 0.
   */
  static long totalSize(TileInfo[] tiles) {
    long sum = 0;
    if (tiles != null) {
      for (int i = 0; i < tiles.length; i++) {
        if (tiles[i] != null) {
          sum += tiles[i].size;
        }
      }
    }
    return sum;
  }

  /**
   * Returns the first non-null tile's pixel size, or 0 when the array is null or holds only nulls.
   */
  static int firstPixelSize(TileInfo[] tiles) {
    if (tiles == null) {
      return 0;
    }
    for (int i = 0; i < tiles.length; i++) {
      if (tiles[i] != null) {
        return tiles[i].pixelSize;
      }
    }
    return 0;
  }

}
