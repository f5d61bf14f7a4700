/*
 * Carries no settings; each createUnit call returns a new ConditionalReorderUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.ConditionalReorderUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ConditionalReorderOption extends IProcOption {

  public ConditionalReorderOption() {
  }

  @Override
  public IProcUnit createUnit() {
    return new ConditionalReorderUnit();
  }
}
