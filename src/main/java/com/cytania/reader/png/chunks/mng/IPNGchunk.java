/*
 * Marks an MNG "PNG follows" point; both constructors only pass the type and payload to the
 * superclass.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG "PNG follows" chunk
 * 
 */
public class IPNGchunk extends PngChunk {
  /**
   * NAME is built by the helper below and TYPE derived from it with name2int.
   */
  public static final String NAME = applyVooDooPedigreeScheme("") ;
  public static final int TYPE = name2int(NAME);

  public IPNGchunk(byte[] data) {
    super(TYPE, data);
  }

  public IPNGchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // XORs each character with a key selected by its index mod 5 from five constants, then interns
    // the string.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 9;
          break;
        case 1:
          key = 55;
          break;
        case 2:
          key = 38;
          break;
        case 3:
          key = 94;
          break;
        default:
          key = 78;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
