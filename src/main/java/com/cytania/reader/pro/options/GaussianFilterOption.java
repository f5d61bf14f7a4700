package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.GaussianFilterUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class GaussianFilterOption extends IProcOption {

  /**
   * These are valid values for type. Constructors do not check that type is one of them.
   */
  public final static int TYPE_HORIZONTAL = 1;
  public final static int TYPE_VERTICAL = 2;
  public final static int TYPE_BOTH = 3;
  public final static int TYPE_RIGHT = 4;
  public final static int TYPE_LEFT = 5;
  public final static int TYPE_TOP = 6;
  public final static int TYPE_BOTTOM = 7;

  public final int radius;
  /**
   * One of the TYPE_ constants. The one-sided types 4 to 7 blur in a single direction.
   */
  public final int type;

  /**
   * Gaussian blur
   * @param radius blur radius
   * @param type blur in horizontal direction, vertical direction or both
   */
  public GaussianFilterOption(int radius, int type) {
    // The radius is not checked; zero or negative values reach the unit as given.
    this.radius = radius;
    this.type = type;
  }

  @Override
  public IProcUnit createUnit() {
    return new GaussianFilterUnit();
  }
}
