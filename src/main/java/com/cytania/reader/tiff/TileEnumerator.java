/*
 * Enumerates the tiles of a TiffGraphics-like TiledGraphics in index order from 0 up to its
 * tcount, fetching each one with getTile.
 */
package com.cytania.reader.tiff;

import java.util.Enumeration;

class TileEnumerator implements Enumeration<GraphicsTile>
{
  final TiledGraphics graphics;
  /**
   * Index of the next tile to return; starts at 0 and only grows.
   */
  int tileIndex;

  TileEnumerator(TiledGraphics graphics)
  {
    this.graphics = graphics;
  }

  public boolean hasMoreElements()
  {
    if (tileIndex < graphics.tcount)
    {
      return true;
    } else
    {
      return false;
    }
  }

  public GraphicsTile nextElement()
  {
    if (tileIndex < graphics.tcount)
    {
      return graphics.getTile(tileIndex++);
    }
    // Once the index reaches tcount, null is returned.
    return null;
  }
}
