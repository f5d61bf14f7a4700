package com.cytania.reader.pro.trc;

import com.cytania.java.util.Debug;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.op.CreateImageOp;
import com.cytania.reader.pro.op.TileIndex;
import com.cytania.reader.pro.op.TiledImageOp;

/**
 * helper class
 */
class TileStoreNode extends ReadNode {

  CreateImageOp imageOp;
  MultiThreadedTileReadController controller;

  TileStoreNode(MultiThreadedTileReadController controller, CreateImageOp imageOp) {
    this.controller = controller;
    this.imageOp = imageOp;
    createParents();
  }

  /**
   * Creates one Parent per tile.
   * For tiles of a TiledImageOp the Parent is a TileComputeNode, otherwise a TileLoadNode.
   */
  protected void createParents() {
    ImageBounds ib = imageOp.getParent().getImageBounds();
    // Tile ranges include both the min and max index.
    for (int ty = ib.minTileY; ty <= ib.maxTileY; ty++) {
      for (int tx = ib.minTileX; tx <= ib.maxTileX; tx++) {
        TileIndex tileIndex = new TileIndex(imageOp.getParent(), tx, ty);
        // create TileCompute Parent if source is TiledImageOp
        if ((tileIndex.owner instanceof TiledImageOp)) {
          TileComputeNode tcn = new TileComputeNode(controller, tileIndex);
          // Links go both ways: the parent delivers its result here, and this store reads the
          // parent's readiness.
          tcn.addChild(this);
          addParent(tcn);
        } else {
          // otherwise create TileLoad Parent
          TileLoadNode tln = new TileLoadNode(controller, tileIndex);
          tln.addChild(this);
          addParent(tln);
        }
      }
    }
  }

  /**
   * Passes the tile to the image op and wakes up threads waiting for the controller.
   */
  @Override
  public void setResult(TileResult tileResult) {
    // The store becomes ready only once every tile parent is ready, but each tile is passed on as
    // it arrives.
    checkParentsAreReady();
    if (parentsReady) {
      ready = true;
    }
    try {
      imageOp.setTile(tileResult.tile);
    } catch (Throwable ex) {
      Debug.error(ex);
    }
    // Wakes computeTiles, which then checks rootNode.isReady again.
    synchronized (controller) {
      controller.notifyAll();
    }
  }

  @Override
  protected void receiveObjectFromParent(ReadNode node, Object object) {
    TileResult tileResult = (TileResult) object;
    setResult(tileResult);
  }

  @Override
  protected void finalize() throws Throwable {
    imageOp = null;
    controller = null;
    parents = null;
    children = null;
    super.finalize();
  }
}
