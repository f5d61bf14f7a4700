package com.cytania.reader.pro.options;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.units.ExtendBordersUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Holds the insets by which ExtendBordersUnit grows the image.
 */
public class ExtendBordersOption extends IProcOption {

  public final Insets insets;

  /**
   * Extends Image's borders by given insets. Image's border will
   * be mirrored for new parts of image
   * @param insets Insets
   */
  public ExtendBordersOption(Insets insets) {
    // Insets are not null-checked here, unlike in CropOption.
    this.insets = insets;
  }

  @Override
  public IProcUnit createUnit() {
    return new ExtendBordersUnit();
  }
}
