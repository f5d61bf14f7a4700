package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JHDRchunk;

class JngAlphaReader extends PngImageReader {
  JHDRchunk header;

  public JngAlphaReader(ChunkContainer chunkContainer, JHDRchunk header) {
    super(chunkContainer);
    this.header = header;
  }

  protected int getBPS() {
    return header.alphaDepth;
  }

  public int getSamplesPerPixel() {
    return 1;
  }

  public int getColorType() {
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
