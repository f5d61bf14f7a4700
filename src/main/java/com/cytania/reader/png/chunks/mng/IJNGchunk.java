/*
 * Marks an MNG "JNG follows" point; it keeps only the inherited type and payload and decodes no
 * fields of its own.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG "JNG follows" chunk
 * 
 */
public class IJNGchunk extends PngChunk {
  /**
   * NAME comes from the helper below and TYPE from name2int, shared by both constructors.
   */
  public static final String NAME = applyVooDooPedigreeScheme("") ;
  public static final int TYPE = name2int(NAME);

  public IJNGchunk(byte[] data) {
    super(TYPE, data);
  }

  public IJNGchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // Each character is XOR-ed with one of five keys picked by index mod 5, then the result is
    // interned.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 48;
          break;
        case 1:
          key = 52;
          break;
        case 2:
          key = 85;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 27;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
