package com.cytania.reader.pro.options;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.units.CropUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Exactly one of bounds and insets is non-null, depending on which constructor was used.
 */
public class CropOption extends IProcOption {

  public final IRectangle bounds;
  public final Insets insets;

  /**
   * Crop image using Rectangle
   * @param bounds crop bounds; bounds.x.bounds.y is used as "origin"; all pixels outside bounds will be ignored
   */
  public CropOption(IRectangle bounds) {
    // Null is rejected here so the unit can tell the two forms apart by testing which field is
    // null.
    if (bounds == null) {
      throw new NullPointerException();
    }
    this.bounds = bounds;
    insets = null;
  }

  /**
   * Crop image using Insets
   * @param insets Insets
   */
  public CropOption(Insets insets) {
    // Null is rejected here so the unit can tell the two forms apart by testing which field is
    // null.
    if (insets == null) {
      throw new NullPointerException();
    }
    this.insets = insets;
    bounds = null;
  }

  @Override
  public IProcUnit createUnit() {
    return new CropUnit();
  }
}
