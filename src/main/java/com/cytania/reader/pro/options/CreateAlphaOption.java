/*
 * Holds an opacity for an alpha-creating step, and each createUnit call returns a new
 * CreateAlphaUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.CreateAlphaUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class CreateAlphaOption extends IProcOption {

  /**
   * Any float is accepted, since the constructor checks no range.
   */
  public final float opacity;

  public CreateAlphaOption(float opacity) {
    this.opacity = opacity;
  }

  @Override
  public IProcUnit createUnit() {
    return new CreateAlphaUnit();
  }
}
