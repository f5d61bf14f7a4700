package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.EnsurePixelCapacityUnit;
import com.cytania.reader.pro.units.IProcUnit;

/**
 * Holds the bits per sample that pixels must be able to hold at the end of processing.
 */
public class EnsurePixelCapacityOption extends IProcOption {

  public final int bitsPerSample;

  /**
   * Ensure that current bitsPerSample is enough; If not convert pixel array<br>
   * Usually this option should be added in the End of queue
   * @param bitsPerSample bits per sample required at the end
   */
  public EnsurePixelCapacityOption(int bitsPerSample) {
    // No range check is made. An image that already has enough bits is left unconverted.
    this.bitsPerSample = bitsPerSample;
  }

  @Override
  public IProcUnit createUnit() {
    return new EnsurePixelCapacityUnit();
  }
}
