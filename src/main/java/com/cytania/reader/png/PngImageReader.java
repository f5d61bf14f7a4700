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
  }

  public int getWidth() {
    IHDRchunk ihdr = (IHDRchunk) chunks.getChunk(names[0], 0);
    if (ihdr == null) {
      return -1;
    }
    return ihdr.width;
  }

  public int getHeight() {
    IHDRchunk ihdr = (IHDRchunk) chunks.getChunk(names[0], 0);
    if (ihdr == null) {
      return -1;
    }
    return ihdr.height;
  }

  public String getXMP() throws IOException {
    tXMPchunk chunk = (tXMPchunk) chunks.getChunk(names[3], 0);
    if (chunk != null) {
      return chunk.getXMP();
    }

    int c = chunks.getChunkCount(names[2]);

    for (int i = 0; i < c; i++) {
      iTXtchunk iText = (iTXtchunk) chunks.getChunk(names[2], i);
      String key = iText.keyword;
      if (names[1].equals(key)) {
        return iText.text;
      }
    }

    return "";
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
