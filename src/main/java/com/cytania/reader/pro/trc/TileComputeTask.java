/*
 * Computes one tile on a worker thread. It passes the tiles gathered from the node's parents to
 * the owning op's createTile and hands the outcome to the node, which forwards it to its children.
 */
package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.op.TiledImageOp;

import java.util.ArrayList;

/**
 * helper class
 */
class TileComputeTask implements Runnable {

  TileComputeNode node;

  TileComputeTask(TileComputeNode node) {
    super();
    this.node = node;
  }

  public void run() {
    TileInfo[] in = new TileInfo[node.results.size()];
    TileResult[] rs = new TileResult[node.results.size()];
    node.results.toArray(rs);
    // Replacing the list releases the consumed parent results.
    node.results = new ArrayList<Object>();
    for (int i = 0; i < in.length; i++) {
      in[i] = rs[i].getTile();
    }

    int tx = node.tileIndex.tx;
    int ty = node.tileIndex.ty;
    try {

      TiledImageOp source = (TiledImageOp) node.tileIndex.owner;
      TileInfo info = source.createTile(in, tx, ty);

      TileResult tileResult = new TileResult(info, source, tx, ty);
      node.setResult(tileResult);
    } catch (Throwable e) {
      // On failure a null tile is still delivered, so children are still notified.
      TileResult tileResult = new TileResult(null, node.tileIndex.owner, tx, ty);
      Debug.error(e);
      node.setResult(tileResult);
    }
  }
}
