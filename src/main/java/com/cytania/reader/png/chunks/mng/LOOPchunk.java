/*
 * Parses an MNG loop start in init: a signed nest level and a four-byte iteration count, then
 * termination flags, minimum and maximum iteration counts and trailing signal numbers, each read
 * only when the payload is long enough. Getters expose the results, splitting the flag byte into a
 * two-bit termination condition and a cacheable bit.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG loop start chunk
 * 
 */
public class LOOPchunk extends PngChunk {
  public static final String NAME = applyVooDooPedigreeScheme("") ;
  public static final int TYPE = name2int(NAME);

  /**
   * Possible results of getTerminationCondition; CACHEABLE is the bit tested by isCacheable.
   */
  public final static int DETERMINISTIC = 0;
  public final static int DECODER_DISCRETION = 1;
  public final static int USER_DISCRETION = 2;
  public final static int EXTERNAL_SIGNAL = 3;
  public final static int CACHEABLE = 1 << 2;

  int nestLevel;
  int iterationCount;
  int terminationFlags;
  int iterationsMin;
  int iterationsMax;
  int[] signals;

  public LOOPchunk(byte[] data) {
    super(TYPE, data);
  }

  public LOOPchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);
  }

  @Override
  protected void init() {
    try {
      int p = 0;
      // Defaults are set first so a short payload still yields 1 and Integer.MAX_VALUE.
      iterationsMin = 1;
      iterationsMax = Integer.MAX_VALUE;
      nestLevel = data[p++];
      iterationCount = ((data[p++] & 0xFF) << 24 | (data[p++] & 0xFF) << 16 | (data[p++] & 0xFF) << 8 | data[p++] & 0xFF);
      // Thresholds match cumulative offsets: flags at byte 5, minimum at bytes 6 to 9, maximum at
      // bytes 10 to 13.
      if (data.length > 5) {
        terminationFlags = data[p++];
      }
      if (data.length > 9) {
        iterationsMin = ((data[p++] & 0xFF) << 24 | (data[p++] & 0xFF) << 16 | (data[p++] & 0xFF) << 8 | data[p++] & 0xFF);
      }
      if (data.length > 13) {
        iterationsMax = ((data[p++] & 0xFF) << 24 | (data[p++] & 0xFF) << 16 | (data[p++] & 0xFF) << 8 | data[p++] & 0xFF);
      }
      // Signals start at byte 14, so a 22-byte payload gives 2 signals; shorter payloads clamp the
      // negative count to 0.
      int n = (data.length - 14) / 4;
      if (n < 0) {
        n = 0;
      }
      signals = new int[n];
      for (int i = 0; i < signals.length; i++) {
        signals[i] = ((data[p++] & 0xFF) << 24 | (data[p++] & 0xFF) << 16 | (data[p++] & 0xFF) << 8 | data[p++] & 0xFF);
      }
    } catch (Throwable t) {
      // Any parse failure is handed to Debug.print and swallowed, so fields not yet reached keep
      // their earlier values.
      Debug.print(t);
    }
  }

  public int getNestLevel() {
    return nestLevel;
  }

  public int getIterationCount() {
    return iterationCount;
  }

  public int getTerminationCondition() {
    // Example: flags 6 give condition 2, USER_DISCRETION, and isCacheable returns true.
    return terminationFlags & 3;
  }

  public boolean isCacheable() {
    if ((terminationFlags & 4) != 0) {
      return true;
    }
    return false;
  }

  public int getIterationsMin() {
    return iterationsMin;
  }

  public int getIterationsMax() {
    return iterationsMax;
  }

  /**
   * Returns number of signals contained in this chunk
   * @return number of signals
   */
  public int getSignalCount() {
    return signals.length;
  }

  /**
   * Extract i'th signal
   * @param i index
   * @return i'th signal
   */
  public int getSignalNumber(int i) {
    return signals[i];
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
          key = 45;
          break;
        case 1:
          key = 25;
          break;
        case 2:
          key = 37;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 116;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
