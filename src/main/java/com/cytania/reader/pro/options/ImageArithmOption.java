package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageArithmUnit;
import com.cytania.reader.pro.units.TImageRetriever;

/**
 * Combines Image with second Image using the operation given by type
 */
public class ImageArithmOption extends IProcOption {

  /**
   * The meaning of type is not defined in this class. Both values are stored unchecked.
   */
  public final int type;
  public final TImageRetriever second;

  /**
   * Second supplies the image that is combined with this one.
   */
  public ImageArithmOption(int type, TImageRetriever second) {
    this.type = type;
    this.second = second;
  }

  @Override
  public IProcUnit createUnit() {
    return new ImageArithmUnit();
  }
}
