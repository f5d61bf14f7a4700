package com.cytania.reader.pro.trc;

import java.util.ArrayList;

/**
 * helper class
 */
abstract class ReadNode {

  ArrayList<ReadNode> children = new ArrayList<ReadNode>();
  protected ArrayList<ReadNode> parents = new ArrayList<ReadNode>();
  protected boolean ready;
  protected boolean parentsReady;

  /**
   * Adds a parent to this Node
   */
  public void addParent(ReadNode node) {
    parents.add(node);
  }

  /**
   * Called from the Nodes_Parent to send an object
   */
  protected void parentObjectReady(ReadNode parent, Object object) {
    receiveObjectFromParent(parent, object);
    // Readiness is checked again after every object, so work can begin as soon as the last parent
    // delivers.
    checkParentsAreReady();
  }

  /**
   * @param node   the parent which sent the object
   * @param object the object to work with
   */
  protected abstract void receiveObjectFromParent(ReadNode node, Object object);

  /**
   * Sends an object to all children
   */
  protected void postObjectToChildren(Object object) {
    for (int i = 0; i < children.size(); i++) {
      children.get(i).parentObjectReady(this, object);
    }
  }

  /**
   * Checks whether all parents are ready and calls processParentsAreReady
   * when they have just become ready.
   */
  protected void checkParentsAreReady() {
    boolean state = true;
    // A node with no parents ends with state true.
    for (int i = 0; i < parents.size(); i++) {
      ReadNode parent = parents.get(i);
      state &= parent.isReady();
    }
    // processParentsAreReady runs only on a false-to-true change, never again for later objects
    // while parents stay ready.
    if (parentsReady != state) {
      parentsReady = state;
      if (parentsReady) {
        processParentsAreReady();
      }
    }
  }

  protected void setResult(TileResult tileResult) {
    // ready is set before children are notified, because their readiness check calls this node's
    // isReady.
    ready = true;
    postObjectToChildren(tileResult);
  }

  /**
   * Should be overridden by children to start work
   */
  protected void processParentsAreReady() {
  }

  /**
   * Adds a Child to this Node
   */
  public void addChild(ReadNode node) {
    children.add(node);
  }

  /**
   * Returns true if this Nodes work is finished.
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * Starts the parents if there are any, otherwise starts the work of this Node.
   */
  public void startWork() {
    // Only nodes without parents start work themselves. All others wait for results flowing down
    // from their parents.
    if (parents.size() > 0) {
      for (int i = 0; i < parents.size(); i++) {
        parents.get(i).startWork();
      }
    } else {
      start();
    }
  }

  /**
   * Overridden by Nodes which do their own work when started
   */
  protected void start() {
  }

  @Override
  protected void finalize() throws Throwable {
    parents = null;
    children = null;
    super.finalize();
  }
}
