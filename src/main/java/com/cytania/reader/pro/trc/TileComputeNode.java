/*
 * Computes one tile of a TiledImageOp by recursively building a parent node for each tile the op
 * requires: a compute node for op-owned tiles and a load node for the others. Parents deliver
 * their results into the results list. Once all parents report ready, the node submits a
 * TileComputeTask to the controller's worker pool.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.TileIndex;
import com.cytania.reader.pro.op.TiledImageOp;

import java.util.ArrayList;

/**
 * helper class
 */
class TileComputeNode extends ReadNode {

  TileIndex tileIndex;
  ArrayList<Object> results = new ArrayList<Object>();
  MultiThreadedTileReadController controller;

  TileComputeNode(MultiThreadedTileReadController controller, TileIndex tileIndex) {
    // Only op-owned tiles can be computed, so any other owner is rejected.
    if ((tileIndex.owner instanceof TiledImageOp == false)) {
      throw new IllegalArgumentException();
    }
    this.controller = controller;
    this.tileIndex = tileIndex;
    createParents();
  }

  public String getName() {
    return tileIndex.owner.getClass().getName() + " " + tileIndex.tx + tileIndex.ty;
  }

  protected void createParents() {
    TiledImage owner = tileIndex.owner;
    if ((owner instanceof TiledImageOp)) {
      TiledImageOp op = (TiledImageOp) owner;
      TileIndex[] requiredTiles = op.getRequiredTiles(tileIndex.tx, tileIndex.ty);

      for (int i = 0; i < requiredTiles.length; i++) {
        TileIndex required = requiredTiles[i];
        // Required tiles with a null owner get no parent and add nothing to results.
        if ((required.owner instanceof TiledImageOp)) {
          TileComputeNode parent = new TileComputeNode(controller, required);
          addParent(parent);
          parent.addChild(this);
        } else if (required.owner != null) {
          TileLoadNode parent = new TileLoadNode(controller, required);
          addParent(parent);
          parent.addChild(this);
        }
      }
    } else if (owner != null) {
      TileLoadNode parent = new TileLoadNode(controller, tileIndex);
      addParent(parent);
      parent.addChild(this);
    }
  }

  @Override
  protected void processParentsAreReady() {
    // After destroy the worker pool is null, so no task is submitted.
    if (controller != null && controller.workerPool != null) {
      TileComputeTask task = new TileComputeTask(this);
      controller.workerPool.execute(task);
    }
  }

  @Override
  protected void receiveObjectFromParent(ReadNode node, Object object) {
    results.add(object);
  }
}
