/*
 * Holds a filter size for a Gaussian step, and each createUnit call returns a new
 * IGaussianFilterUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IGaussianFilterUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class IGaussianFilterOption extends IProcOption {

  public final int size;

  /**
   * uses ConvolveOp
   * @param size filter size
   */
  public IGaussianFilterOption(int size) {
    this.size = size;
  }

  @Override
  public IProcUnit createUnit() {
    return new IGaussianFilterUnit();
  }
}
