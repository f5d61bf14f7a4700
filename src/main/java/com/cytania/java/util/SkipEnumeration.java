package com.cytania.java.util;

import java.util.Enumeration;

/**
 * enumeration that supports skip
 */

public interface SkipEnumeration<E> extends Enumeration<E> {

  /**
   * @category Enumeration
   */
  public void skip();

}
