/*
 * Holds an MNG discard chunk as a list of two-byte object ids that init decodes from the inherited
 * data array and that callers read back by index.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG discard objects chunk
 * 
 */
public class DISCchunk extends PngChunk {
  public static final String NAME = applyVooDooPedigreeScheme("");
  public static final int TYPE = name2int(NAME);
  int objectIds[];

  public DISCchunk(byte[] data) {
    super(TYPE, data);
  }

  public DISCchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
  }

  @Override
  protected void init() {
    // Integer division drops a trailing odd byte, so 5 data bytes yield 2 ids.
    objectIds = new int[data.length / 2];
    for (int i = 0, p = 0; i < objectIds.length; i++) {
      // Big-endian unsigned pair; + gives the same result as | because the two halves never
      // overlap.
      objectIds[i] = ((data[p++] & 0xFF) << 8) + (data[p++] & 0xFF);
    }
  }

  /**
   * Tests the raw bytes rather than the id count, so a one-byte payload is not empty yet holds no
   * ids.
   */
  public boolean isEmpty() {
    return (data.length == 0);
  }

  public int getObjectId(int index) {
    return objectIds[index];
  }

  public int getObjectCount() {
    return objectIds.length;
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // Same XOR scheme with this class's five keys, cycled by index mod 5 and interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 91;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 78;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 24;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
