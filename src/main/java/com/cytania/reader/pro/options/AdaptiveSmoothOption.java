package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.AdaptiveSmoothUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Holds the parameters for AdaptiveSmoothUnit. Neither value is checked here.
 */
public class AdaptiveSmoothOption extends IProcOption {

  public final int range;
  public final int radius;

  /**
   *
   * @param range - range of average value. For example for range==20 and if
   * current pixel's value is 40, only pixels with value from 20 to 60 will be
   * taken into account
   * @param radius - neighbour pixels that should be taken into account
   */
  public AdaptiveSmoothOption(int range, int radius) {
    this.range = range;
    this.radius = radius;
  }

  @Override
  public IProcUnit createUnit() {
    // Each call returns a new unit.
    return new AdaptiveSmoothUnit();
  }
}
