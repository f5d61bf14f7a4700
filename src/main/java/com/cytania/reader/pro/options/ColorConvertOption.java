/*
 * Names a target ColorInfo and an optional hint map for a colour conversion step, and each
 * createUnit call returns a new ColorConvertUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.units.ColorConvertUnit;
import com.cytania.reader.pro.units.IProcUnit;

import java.util.HashMap;

public class ColorConvertOption extends IProcOption {

  /**
   * Destination color
   */
  public final ColorInfo destinationColor;

  /**
   * hints
   */
  public final HashMap<Object, Object> hints;

  /**
   * Builds a conversion to the default ColorInfo whose hints map TileProcessorRegistry.YCC_SHIFT
   * to Boolean.TRUE; a raw HashMap is used, so no type check applies to the entry.
   */
  public static ColorConvertOption JpegToRGB() {
    HashMap hints = new HashMap();
    hints.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
    return new ColorConvertOption(ColorInfo.getDefault(), hints);
  }

  public ColorConvertOption(ColorInfo destinationColor) {
    // Without hints, the hints field is null rather than an empty map.
    this(destinationColor, null);
  }

  /**
   * Convert color to destinationColor
   * @param destinationColor ColorInfo
   * @param hints hints
   */
  public ColorConvertOption(ColorInfo destinationColor, HashMap<Object, Object> hints) {
    this.destinationColor = destinationColor;
    // The map is stored by reference, so entries the caller adds or removes later remain visible
    // here.
    this.hints = hints;
  }

  @Override
  public IProcUnit createUnit() {
    return new ColorConvertUnit();
  }
}
