/*
 * Holds a destination ICC_Profile for a colour conversion step, and each createUnit call returns a
 * new ConditionalColorConvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConditionalColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ICC_Profile;

public class ConditionalColorConvertOption extends IProcOption {

  public final ICC_Profile profile;

  /**
   * Convert image color to destination Color
   * @param profile Destination profile
   */
  public ConditionalColorConvertOption(ICC_Profile profile) {
    // The profile is not checked, so null is stored as given.
    this.profile = profile;
  }

  @Override
  public IProcUnit createUnit() {
    return new ConditionalColorConvertUnit();
  }
}
