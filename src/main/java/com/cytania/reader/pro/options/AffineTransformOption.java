/*
 * Holds an AffineTransform for one image processing step, and each createUnit call returns a new
 * AffineTransformUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.AffineTransformUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.geom.AffineTransform;

public class AffineTransformOption extends IProcOption {

  /**
   * The caller's transform object is stored, not copied, so later changes to it are visible
   * through this field.
   */
  public final AffineTransform affineTransform;

  public AffineTransformOption(AffineTransform affineTransform) {
    this.affineTransform = affineTransform;
  }

  @Override
  public IProcUnit createUnit() {
    return new AffineTransformUnit();
  }
}
