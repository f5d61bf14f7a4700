package com.cytania.reader.eps;

/**
 * The beginning of a linked <code>List</code>, keeps track of the last-added node.
 * 
 */
class EpsNodeList extends EpsNode {

  int size = 1;
  EpsNode tail;

  public EpsNodeList(EpsResource resource) {
    super(resource);
    this.tail = this;
  }

  public void add(EpsResource resource) {
    EpsNode node = new EpsNode(resource);
    tail.next = node;
    tail = node;
    size++;
  }

}
