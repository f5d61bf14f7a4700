/*
 * Wraps a java.awt RasterOp as an image processing step, and each createUnit call returns a new
 * IRasterUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.IRasterUnit;

import java.awt.image.RasterOp;

public class IRasterOption extends IProcOption {

  public final RasterOp rasterOp;

  public IRasterOption(RasterOp rasterOp) {
    this.rasterOp = rasterOp;
  }

  @Override
  public IProcUnit createUnit() {
    return new IRasterUnit();
  }
}
