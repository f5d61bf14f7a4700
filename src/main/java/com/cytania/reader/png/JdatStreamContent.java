/*
 * Presents the data of a sequence of JDAT chunks as one continuous, read-only stream. The
 * constructor sums the chunk lengths into totalLength, which length() reports. load maps a stream
 * offset to a chunk through findChunkIndex, copies from that chunk, and recurses into the
 * following chunks until the target is full or the data ends. save does nothing and writable()
 * returns false.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.uio.bio.content.IndexAndStart;
import com.cytania.uio.bio.content.StreamContent;

import java.io.IOException;

/**
 * adapter j*dat chunkow dla uio
 * "łączy" zawartosc chunków JDAT do jednego stream'a
 */
class JdatStreamContent extends StreamContent {
  JDATchunk[] dataChunks;
  long totalLength;

  public JdatStreamContent(JDATchunk[] dataChunks) {
    this.dataChunks = dataChunks;
    for (int i = 0; i < dataChunks.length; i++) {
      totalLength += dataChunks[i].length;
    }
  }

  /**
   * @param start  long offset
   * @param offset int
   * @param target byte[]
   * @return int
   * @throws IOException
   */
  public int load(long start, int offset, byte[] target) throws IOException {
    IndexAndStart iais = findChunkIndex(start);
    if (iais == null) {
      return 0;
    }
    int index = iais.index;
    // The cast is safe because the offset lies inside one chunk: with chunks of 100 and 50 bytes,
    // start 120 gives index 1, chunk start 100, internalOffset 20.
    int internalOffset = (int) (start - iais.start);

    byte[] currentChunkData = dataChunks[index].getData();
    int readed = Math.min(currentChunkData.length - internalOffset, target.length - offset);

    if (readed > 0) {
      System.arraycopy(currentChunkData, internalOffset, target, offset, readed);
      if (readed < (target.length - offset)) {
        // Continues at the next chunk when this one ran out first; for example, start 90 with a
        // 64-byte target copies 10, then 50, then stops when findChunkIndex returns null at 150,
        // giving 60.
        return readed + load(start + readed, offset + readed, target);
      }
    }
    return readed;
  }

  public void save(long start, int offset, byte[] target, int length) throws IOException {
    //ro - Read Only
  }

  /**
   * Linear scan over running chunk positions with a half-open range; zero-length chunks never
   * match, and an offset at or past the end yields null.
   */
  private IndexAndStart findChunkIndex(long offset) {
    long position = 0;
    for (int i = 0; i < dataChunks.length; i++) {
      int chunkLength = dataChunks[i].length;
      if (offset >= position && offset < (position + chunkLength)) {
        return new IndexAndStart(i, position);
      }
      position += chunkLength;
    }

    return null;
  }

  public long length() throws IOException {
    return totalLength;
  }

  public void close() {
  }

  public boolean canReload() {
    return true;
  }

  public boolean writable() {
    return false;
  }
}
