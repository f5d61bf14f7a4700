/*
 * Reads one tile from its source image on the loader thread and passes it to the node, which marks
 * itself ready and forwards the result to its children.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * helper class
 */
class TileLoadTask
    implements Runnable {

  TileLoadNode node;

  public TileLoadTask(TileLoadNode node) {
    super();
    this.node = node;
  }

  public void run() {
    TiledImage source = node.tileIndex.owner;
    int tx = node.tileIndex.tx;
    int ty = node.tileIndex.ty;
    try {

      TileInfo info = source.getTile(tx, ty);

      TileResult tileResult = new TileResult(info, source, tx, ty);
      node.setResult(tileResult);
    } catch (Throwable e) {
      Debug.error(e);
      TileResult tileResult = new TileResult(null, source, tx, ty);
      node.setResult(tileResult);
    }
  }
}
