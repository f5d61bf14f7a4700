package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.awt.color.ColorSpace;

/**
 * Holds the source and destination ColorSpaces for IColorConvertUnit.
 */
public class IColorConvertOption extends IProcOption {

  final public ColorSpace src;
  final public ColorSpace dst;

  /**
   * Convert Colors using ColorConvertOp
   * @param src source ColorSpace
   * @param dst destination ColorSpace
   */
  public IColorConvertOption(ColorSpace src, ColorSpace dst) {
    // Neither ColorSpace is null-checked. Any check is left to the unit.
    this.src = src;
    this.dst = dst;
  }

  @Override
  public IProcUnit createUnit() {
    return new IColorConvertUnit();
  }
}
