/*
 * Builds each output tile by copying the source tile pixel by pixel and replacing every sample
 * that falls inside one of the given ranges.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ClipValuesOp extends SingleSourceImageOp {

  final ReplaceRange[] ranges;

  public ClipValuesOp(TiledImage source, ReplaceRange[] ranges) {
    super(source);
    this.ranges = ranges;
  }

  @Override
  public TileInfo createTile(TileInfo[] sources, int tileIndexX, int tileIndexY) {
    TileInfo ti = createEmptyTile(tileIndexX, tileIndexY);
    final int h = ti.height;
    final int w = ti.width;
    final int len = colorInfo.samplesPerPixel;
    int[] s = new int[len];
    TileInfo tile = sources[0];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        tile.getPixel(x, y, s);
        for (int i = 0; i < len; i++) {
          int value = s[i];
          // Ranges are tested in order, min inclusive and max exclusive, and the first match wins:
          // with [0,10) to 0 and then [5,20) to 255, a sample of 7 becomes 0.
          for (ReplaceRange r : ranges) {
            if (value >= r.min && value < r.max) {
              s[i] = r.replace;
              break;
            }
          }
        }
        ti.setPixel(x, y, s);
      }
    }
    return ti;
  }
}
