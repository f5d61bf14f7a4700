/*
 * Records the nesting level of an MNG loop end from the first payload byte, the same way in both
 * constructors.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG loop end chunk
 * 
 */
public class ENDLchunk extends PngChunk {
  public static final String NAME = applyVooDooPedigreeScheme("");
  public static final int TYPE = name2int(NAME);

  public final int nestLevel;

  public ENDLchunk(byte[] data) {
    super(TYPE, data);
    // Java bytes are signed, so 0x80 through 0xFF become -128 through -1; an empty payload throws
    // ArrayIndexOutOfBoundsException.
    nestLevel = data[0];
  }

  public ENDLchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
    nestLevel = data[0];
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // XORs each character with one of five keys cycled by index mod 5 and interns the result.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 43;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 69;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
