/*
 * Holds an array of ReplaceRange values for a clipping step, and each createUnit call returns a
 * new ClipValuesUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.op.ReplaceRange;
import com.cytania.reader.pro.units.ClipValuesUnit;
import com.cytania.reader.pro.units.IProcUnit;

public class ClipValuesOption extends IProcOption {

  final ReplaceRange[] ranges;

  public ClipValuesOption(ReplaceRange[] ranges) {
    this.ranges = ranges;
  }

  @Override
  public IProcUnit createUnit() {
    return new ClipValuesUnit();
  }

  /**
   * The array is cloned, but the ReplaceRange objects inside it are shared, and a null array makes
   * clone throw NullPointerException.
   */
  public ReplaceRange[] getRanges() {
    return ranges.clone();
  }
}
