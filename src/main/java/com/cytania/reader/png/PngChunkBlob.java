package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.blob.IBlob;

import java.io.IOException;
import java.io.InputStream;

/**
 * Dodaje do chunka pole long position
 */
class PngChunkBlob extends IBlob {
  PngChunk[] chunks;
  int[] chunkOffsets;

  public PngChunkBlob(PngChunk[] chunks) {
    this.chunks = chunks;
    chunkOffsets = new int[chunks.length];
    for (int i = 1; i < chunkOffsets.length; i++) {
      chunkOffsets[i] = chunkOffsets[i - 1] + chunks[i - 1].length;
    }
  }

  public byte[] getBytes(long offset, int length) {
    int startChunk = findChunk(offset);
    int off = (int) (offset - chunkOffsets[startChunk]);
    int size = chunks[startChunk].length - off;

    if (size > length || startChunk == chunks.length - 1) {
      byte[] tmp = new byte[size];
      System.arraycopy(chunks[startChunk].getData(), off, tmp, 0, size);
      return tmp;
    } else {
      //rozbicie na dwa chunki:
      //ma size < length
      int l = Math.min(chunks[startChunk + 1].length, length - size);
      byte[] tmp = new byte[size + l];
      //pierwszy k:
      System.arraycopy(chunks[startChunk].getData(), off, tmp, 0, size);
      //nastepny k:
      System.arraycopy(chunks[startChunk + 1].getData(), 0, tmp, size, l);
      return tmp;
    }
  }

  public int get(long offset, byte[] buffer) {
    int startChunk = findChunk(offset);
    int off = (int) (offset - chunkOffsets[startChunk]);
    int size = chunks[startChunk].length - off;
    System.arraycopy(chunks[startChunk].getData(), off, buffer, 0, size);
    return size;
  }

  /**
   * computes blob length.
   * <p>Prerequirement: all chunks length should be > 0
   *
   * @return long
   * @throws IOException
   */
  protected long computeLength() throws IOException {
    long l = 0;
    for (int i = 0; i < chunks.length; i++) {
      l += chunks[i].length;
    }

    return l;
  }

  public InputStream getBinaryStream() {
    return new PngChunkInputStream(chunks);
  }

  /**
   * liniowe przeszukiwanie wszystkich chunkow
   * elementy tablicy chunkOffsets sa posortowane
   * powinno wiec byc mozliwe dzielenie celem zwiekszenia szybkosci wyszukiwania
   *
   * @param target long
   * @return index of PngChnk containing this offset
   */
  private int findChunk(long target) {
    int resp = 0;
    for (int i = 0; i < chunkOffsets.length; i++) {
      long l = chunkOffsets[i];
      resp = l < target ? -1 : (l == target ? 0 : 1);

      if (resp > 0) {
        return i - 1;
      }
    }

    // offset lies in the last chunk
    return chunkOffsets.length - 1;
  }
}
