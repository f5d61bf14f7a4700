/*
 * Base for processing steps: the one-argument process builds a LoadOp2 image from the options and
 * hands it to the abstract two-argument process as input; enabled is a static switch that
 * SerialProcessor reads.
 */
package com.cytania.reader.pro;

import com.cytania.reader.ImageProcOptions;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.LoadOp2;

import java.io.IOException;

public abstract class ImageProcessor {

  public TiledImage process(ImageProcOptions options) throws IOException {
    return process(options, new LoadOp2(options));
  }

  public abstract TiledImage process(ImageProcOptions options, TiledImage inputImage);

  public static boolean enabled;
}
