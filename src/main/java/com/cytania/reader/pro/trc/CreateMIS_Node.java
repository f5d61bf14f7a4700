/*
 * Read node whose receiveObjectFromParent ignores every object its parents send.
 */
package com.cytania.reader.pro.trc;

/**
 * helper class
 */
public class CreateMIS_Node extends ReadNode {

  public CreateMIS_Node() {
    super();
  }

  @Override
  protected void receiveObjectFromParent(ReadNode parent, Object data) {
  }
}
