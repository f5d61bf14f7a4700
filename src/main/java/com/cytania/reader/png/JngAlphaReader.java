/*
 * Reads the alpha channel of a JNG image as a one-channel greyscale image. It reuses the PNG
 * reading path but takes size, sample depth, interlace and filter method from the JHDR header
 * instead of an IHDR chunk.
 */
package com.cytania.reader.png;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.pro.color.ColorConstants.CS;

class JngAlphaReader extends PngImageReader {
  JHDRchunk header;

  public JngAlphaReader(ChunkContainer chunkContainer, JHDRchunk header) {
    super(chunkContainer);
    this.header = header;
    // Greyscale at alphaDepth bits, with one layer covering the whole image.
    imageInfo = new ImageInfo(ColorInfo.get(CS.GREYSCALE, header.alphaDepth, false), new LayerInfo[]{new LayerInfo(header.width, header.height)});
  }

  protected int getBPS() {
    return header.alphaDepth;
  }

  public int getSamplesPerPixel() {
    return 1;
  }

  public int getColorType() {
    // Colour type 0 is greyscale in PNG numbering, matching the single channel.
    return 0;
  }

  public int getWidth() {
    return header.width;
  }

  public int getHeight() {
    return header.height;
  }

  public int getInterlaceMethod() {
    return header.alphaInterlace;
  }

  public int getFilterMethod() {
    return header.alphaFilter;
  }

  public int getChannelCount(int imageIndex) {
    return 1;
  }
}
