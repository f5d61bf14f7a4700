package com.cytania.reader.eps;

/**
 * Node representing an {@link EpsResource} inside a linked List.
 * 
 */
class EpsNode {

  EpsResource resource;
  EpsNode next;

  public EpsNode(EpsResource resource) {
    this.resource = resource;
  }
}
