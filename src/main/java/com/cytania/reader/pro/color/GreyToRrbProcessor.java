package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts greyscale images to RGB using the color information from ColorInfo.
 */
public class GreyToRrbProcessor extends ColorProcessor {

  public GreyToRrbProcessor(ColorInfo colorInfo) {
    super(colorInfo);
  }

  /**
   * Each tile gets its own pixel processor built from this processor.
   */
  protected PixelProcessor createPixelProcessor(TileInfo from, TileInfo target) {
    return new GreyToRgbPixelProcessor(this);
  }
}
