/*
 * Blurs a tiled image with a square Gaussian ConvolveOp whose side is twice the radius plus one.
 * The constructor also adds insets equal to the radius on all four sides, matching how far the
 * kernel reaches past each pixel.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.filter.Gaussian;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * Gaussian blur of a tiled image using ConvolveOp
 */
public class IGaussianFilterOp extends IRasterOp {
  int radius;
  Kernel kernel;

  public IGaussianFilterOp(TiledImage src, int radius) {
    super(src, createConvolveOp(createGaussianKernel(radius)));
    addInsets(new Insets(radius, radius, radius, radius));
    this.radius = radius;
    kernel = createGaussianKernel(radius);
  }

  static ConvolveOp createConvolveOp(Kernel kernel) {
    // With EDGE_NO_OP, pixels too close to the edge for the full kernel are copied unfiltered.
    return new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
  }

  private static Kernel createGaussianKernel(int radius) {
    float[] kl = Gaussian.createGaussianMatrix(radius);
    // A radius of 2 gives a 5 by 5 kernel, so the matrix must supply at least 25 values.
    return new Kernel(radius + radius + 1, radius + radius + 1, kl);
  }

}
