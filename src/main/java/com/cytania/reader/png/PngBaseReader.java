/*
 * Base reader for JNG images that derives the sample layout from the first JHDR chunk in the
 * shared ChunkContainer. It creates a JngImageDecoder for each requested region. Each layout
 * method fetches the header again instead of caching it.
 */
package com.cytania.reader.png;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.png.chunks.jng.JHDRchunk;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class PngBaseReader extends ImageReader {

  protected final ChunkContainer chunks;

  private static final String jhdrChunkName = "";

  protected PngBaseReader(ChunkContainer chunks) {
    super(chunks.getInput());
    this.chunks = chunks;
    imageInfo = chunks.getImageInfo();
  }

  /**
   * Returns total amount of bits per pixel in this png image.
   *
   * @return int
   */
  protected int getBitCount() {
    JHDRchunk jhdrChunk = chunks.getChunk(JHDRchunk.class, 0);
    // Bit 4 of the colour type marks alpha (types 12 and 14); then the last sample counts
    // alphaDepth bits, so type 14 with alphaDepth 1 gives 8*3+1 = 25.
    if ((jhdrChunk.colorType & 4) == 0) {
      return getBitDepths()[0] * getSamplesPerPixel();
    } else {
      return getBitDepths()[0] * (getSamplesPerPixel() - 1) + jhdrChunk.alphaDepth;
    }
  }

  int[] getBitDepths() {
    JHDRchunk jhdrChunk = chunks.getChunk(JHDRchunk.class, 0);
    int[] r = new int[getSamplesPerPixel()];

    // Every colour sample is reported as 8 bits whatever the header holds.
    int colorBitDepth = 8;

    boolean hasAlpha = chunks.hasAlpha();

    for (int i = 0; i < r.length; i++) {
      r[i] = colorBitDepth;
    }

    // Alpha here comes from the container's hasAlpha(), not from the colour type, and replaces the
    // last entry.
    if (hasAlpha) {
      r[r.length - 1] = jhdrChunk.alphaDepth;
    }

    return r;
  }

  int getSamplesPerPixel() {
    JHDRchunk jhdrChunk = chunks.getChunk(JHDRchunk.class, 0);
    // Only JNG colour types 8, 10, 12 and 14 are accepted; any other value throws
    // IllegalArgumentException.
    switch (jhdrChunk.colorType) {
      case 8://l
        return 1;
      case 10://c
        return 3;
      case 14://cA
        return 4;
      case 12://lA
        return 2;
      default:
        throw new IllegalArgumentException();
    }
  }

  public int getEndian() {
    // 0x4D4D ("MM"), big endian
    return 19789;
  }

  protected ImageDecoder createDecoder(IRectangle rect) throws IOException {
    return new JngImageDecoder(this, rect.x, rect.y, rect.width, rect.height);
  }

  public void close() {
    IOutils.closeStream(ro);
  }
}
