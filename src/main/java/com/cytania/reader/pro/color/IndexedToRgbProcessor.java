/*
 * Colour-conversion step for indexed images: it keeps the ColorInfo's ColorTable when built, and
 * each createPixelProcessor call returns a new IndexedToRgbPixelProcessor bound to this processor,
 * ignoring the tile arguments.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts indexed image to RGB.
 */
public class IndexedToRgbProcessor extends ColorProcessor {
  ColorTable colorTable;

  public IndexedToRgbProcessor(ColorInfo colorInfo) {
    super(colorInfo);
    this.colorTable = colorInfo.colorTable;
  }

  protected PixelProcessor createPixelProcessor(TileInfo from, TileInfo target) {
    return new IndexedToRgbPixelProcessor(this);
  }
}
