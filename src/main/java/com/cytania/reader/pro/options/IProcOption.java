package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;

/**
 * This is a description of an image processing operation which creates
 * the unit that performs it.
 */
abstract public class IProcOption {

  /**
   * A global flag shared by every option. BlendOption reads it at construction.
   */
  public static boolean debugMode;

  /**
   * Most subclasses return a new unit on each call. ImageStateOption returns a cached one.
   */
  public abstract IProcUnit createUnit();

}
