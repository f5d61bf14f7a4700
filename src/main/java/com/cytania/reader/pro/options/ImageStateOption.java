/*
 * Unlike the other options, this one keeps a single ImageStateUnit, created on first request, and
 * returns that same unit from createUnit and getUnit. getImage also reads through that unit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ImageStateUnit;
import com.cytania.reader.pro.units.TImageRetriever;

public class ImageStateOption extends IProcOption implements TImageRetriever {

  ImageStateUnit unit;

  @Override
  public IProcUnit createUnit() {
    return getUnit();
  }

  public ImageStateUnit getUnit() {
    // Lazy creation means repeated createUnit calls share one unit instead of making a new one
    // each time.
    if (unit == null) {
      unit = new ImageStateUnit();
    }
    return unit;
  }

  public TiledImage getImage() {
    return getUnit().getImage();
  }
}
