/*
 * Reads PNG images by taking size, bit depth, samples per pixel and interlace from the first IHDR
 * chunk in the container. XMP text comes from a tXMP chunk or else from iTXt chunks. A
 * PngImageDecoder is created for each requested region.
 */
package com.cytania.reader.png;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.ImageReader;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.iTXtchunk;
import com.cytania.reader.png.chunks.png.tXMPchunk;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

class PngImageReader extends ImageReader {

  public final ChunkContainer chunks;
  int pass = 1;

  private final static String[] names = {"", "", "", ""};

  protected PngImageReader(ChunkContainer chunks) {
    super(chunks.getInput());
    this.chunks = chunks;
    imageInfo = chunks.getImageInfo();
  }

  public int getWidth() {
    IHDRchunk ihdr = chunks.getChunk(IHDRchunk.class, 0);
    // Width and height fall back to -1 without an IHDR chunk, while the other getters use the
    // chunk directly.
    if (ihdr == null) {
      return -1;
    }
    return ihdr.width;
  }

  public int getHeight() {
    IHDRchunk ihdr = chunks.getChunk(IHDRchunk.class, 0);
    if (ihdr == null) {
      return -1;
    }
    return ihdr.height;
  }

  public String getXMP() throws IOException {
    // A tXMP chunk takes precedence; otherwise the iTXt chunks are scanned in order, and the text
    // of the first whose keyword equals names[1] is returned.
    tXMPchunk chunk = chunks.getChunk(tXMPchunk.class, 0);
    if (chunk != null) {
      return chunk.getXMP();
    }

    int c = chunks.getChunks(iTXtchunk.class).length;

    for (int i = 0; i < c; i++) {
      iTXtchunk iText = chunks.getChunk(iTXtchunk.class, i);
      String key = iText.keyword;
      // Calling equals on the constant means a null keyword simply fails to match.
      if (names[1].equals(key)) {
        return iText.text;
      }
    }

    // An empty string, not null, signals that no XMP was found.
    return "";
  }

  protected int getBPS() {
    return chunks.getChunk(IHDRchunk.class, 0).bitDepth;
  }

  public int getSamplesPerPixel() {
    // PngFile.getSPP turns the IHDR colour type into a sample count.
    return PngFile.getSPP(chunks.getChunk(IHDRchunk.class, 0).colorType);
  }

  public int getInterlaceMethod() {
    return chunks.getChunk(IHDRchunk.class, 0).interlace;
  }

  public int getEndian() {
    // 0x4D4D ("MM"), big endian
    return 19789;
  }

  protected ImageDecoder createDecoder(IRectangle rect) throws IOException {
    return new PngImageDecoder(this, rect.x, rect.y, rect.width, rect.height);
  }

  public void close() {
    IOutils.closeStream(ro);
  }
}
