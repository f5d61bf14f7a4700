/*
 * Feeds an image through a chain of steps: the options must be SerialProcOptions, whose
 * enumeration yields IProcOption entries, and each entry creates a unit that processes the
 * previous step's result.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.SerialProcOptions;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.IProcOption;

import java.util.Enumeration;

/**
 * SerialProcessor runs execution units in a sequence and returns result of last unit
 */
public class SerialProcessor extends ImageProcessor {

  @Override
  public TiledImage process(ImageProcOptions options, TiledImage inputImage) {
    boolean normal = ImageProcessor.enabled;
    SerialProcOptions sOptions = (SerialProcOptions) options;

    Enumeration en = sOptions.getOptions();
    Object eu;
    TiledImage result = inputImage;

    // With ImageProcessor.enabled false, hasMoreElements is tested before each entry, so an empty
    // chain returns inputImage unchanged; when true, the first entry is taken before any test.
    for (boolean con = !normal; ; ) {
      if (con) {
        if (en.hasMoreElements()) {
          con = false;
        } else {
          break;
        }
        continue;
      }
      eu = en.nextElement();

      IProcOption co = (IProcOption) eu;
      result = co.createUnit().process(co, result);
      con = true;
    }
    return result;
  }
}
