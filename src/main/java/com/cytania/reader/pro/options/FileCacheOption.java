/*
 * Holds a temporary File for pixel caching, and each createUnit call returns a new FileCacheUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.FileCacheUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.io.File;

/**
 * Sets pixel cache
 */
public class FileCacheOption extends IProcOption {

  public final File tmp;

  public FileCacheOption(File tmp) {
    // A null file fails here at construction rather than later when the unit runs.
    if (tmp == null) {
      throw new NullPointerException();
    }
    this.tmp = tmp;
  }

  @Override
  public IProcUnit createUnit() {
    return new FileCacheUnit();
  }
}
