/*
 * Holds the support and scale values for a resampling step, and each createUnit call returns a new
 * CustomResampleUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.CustomResampleUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class CustomResampleOption extends IProcOption {

  public final double support;
  public final double scale;

  public CustomResampleOption(double support, double scale) {
    this.support = support;
    this.scale = scale;
  }

  @Override
  public IProcUnit createUnit() {
    return new CustomResampleUnit();
  }
}
