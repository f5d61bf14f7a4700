/*
 * Leaf node with no parents, so startWork calls start, which queues a TileLoadTask on the
 * controller's single-thread loader pool. Objects sent from parents are ignored.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.op.TileIndex;

/**
 * helper class
 */
class TileLoadNode extends ReadNode {

  TileIndex tileIndex;
  MultiThreadedTileReadController controller;

  public TileLoadNode(MultiThreadedTileReadController controller, TileIndex tileIndex) {
    super();
    this.controller = controller;
    this.tileIndex = tileIndex;
  }

  /**
   * Starts to read the tile
   */
  @Override
  protected void start() {
    TileLoadTask task = new TileLoadTask(this);
    controller.loaderPool.execute(task);
  }

  @Override
  protected void receiveObjectFromParent(ReadNode n, Object o) {
  }
}
