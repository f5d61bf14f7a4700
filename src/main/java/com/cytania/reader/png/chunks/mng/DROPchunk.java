package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG drop chunk
 * <p>
 * Holds a list of four byte chunk names.
 * 
 */
public class DROPchunk extends PngChunk {
  public static final String NAME = applyVooDooPedigreeScheme("");
  public static final int TYPE = name2int(NAME);

  public DROPchunk(byte[] data) {
    super(TYPE, data);
  }

  public DROPchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
  }

  /**
   * Returns number of chunk names contained in this chunk
   * @return number of chunk names in this DROP chunk
   */
  public int getCount() {
    return data.length >> 2;
  }

  /**
   * Extract i'th chunk name from data
   * 
   * @param i index
   * @return chunk name
   */
  public byte[] getChunkName(int i) {
    byte[] name = new byte[4];
    int offset = i << 2;
    for (int n = 0; n < name.length; n++) {
      name[n] = data[offset + n];
    }
    return name;
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 116;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 48;
          break;
        default:
          key = 111;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
