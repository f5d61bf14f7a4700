/*
 * Holds the Matrix given for a convolution step, and each createUnit call returns a new
 * ConvolveUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.ConvolveUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ConvolveOption extends IProcOption {

  public final Matrix m;

  public ConvolveOption(Matrix m) {
    this.m = m;
  }

  @Override
  public IProcUnit createUnit() {
    return new ConvolveUnit();
  }
}
