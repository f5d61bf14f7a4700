/*
 * Holds the Matrix given for a high-pass step, and each createUnit call returns a new
 * HighPassUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.java.geom.Matrix;
import com.cytania.reader.pro.units.HighPassUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class HighPassOption extends IProcOption {

  public final Matrix matrix;

  public HighPassOption(Matrix matrix) {
    this.matrix = matrix;
  }

  @Override
  public IProcUnit createUnit() {
    return new HighPassUnit();
  }
}
