package com.cytania.reader.pro.options;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.units.AssignColorUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Holds the ColorInfo that AssignColorUnit sets on the image.
 */
public class AssignColorOption extends IProcOption {

  public final ColorInfo colorInfo;

  /**
   * Assign new ColorInfo to image
   * @param colorInfo color to assign
   */
  public AssignColorOption(ColorInfo colorInfo) {
    // Stored as given; null is not rejected.
    this.colorInfo = colorInfo;
  }

  @Override
  public IProcUnit createUnit() {
    return new AssignColorUnit();
  }
}
