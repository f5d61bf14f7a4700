/*
 * Has no fields or constructor of its own; each createUnit call returns a new
 * ConditionalRescaleUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConditionalRescaleUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ConditionalRescaleOption extends IProcOption {

  @Override
  public IProcUnit createUnit() {
    return new ConditionalRescaleUnit();
  }
}
