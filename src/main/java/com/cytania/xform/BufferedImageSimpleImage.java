/*
 * Adapts a BufferedImage to SimpleImage, always reporting three components and passing size and
 * pixel lookups to the wrapped image.
 */
package com.cytania.xform;

import com.cytania.reader.pdf.SimpleImage;

import java.awt.image.BufferedImage;

class BufferedImageSimpleImage implements SimpleImage {

  BufferedImage image;

  BufferedImageSimpleImage(BufferedImage image) {
    this.image = image;
  }

  public int getNumComponents() {
    return 3;
  }

  public int getHeight() {
    return image.getHeight();
  }

  public int getRGB(int x, int y) {
    // Out-of-range coordinates, such as x = -1 or x = width, return 0 rather than reaching the
    // wrapped image.
    if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) return 0;
    else return image.getRGB(x, y);
  }

  public int getRGB(int x, int y, float[] in_rgb) {
    return image.getRGB(x, y);
  }

  public int getWidth() {
    return image.getWidth();
  }
}
