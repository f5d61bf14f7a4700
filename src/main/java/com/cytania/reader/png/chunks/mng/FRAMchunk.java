/*
 * Decodes an MNG frame chunk in its constructors by reading fields one after another through the
 * inherited readByte, readString and readInt helpers, whose shared position p.p is read
 * afterwards. Each change flag decides whether its value follows, so the reads must stay in this
 * exact order, and a missing value defaults to 0 or false. Bytes left after the header become
 * four-byte sync ids.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG frame start chunk
 * 
 */
public class FRAMchunk extends PngChunk {
  public static final String NAME = applyVooDooPedigreeScheme("");
  public static final int TYPE = name2int(NAME);

  public final int framingMode;
  /**
   * Read as a string before the four change flags, so its consumed length shifts every later
   * offset.
   */
  public final String subfameName;
  public final int changeInterframeDelay;
  public final int changeTimeoutAndTermination;
  public final int changeLayerClippingBoundaries;
  public final int changeSyncIdList;
  public final int interframeDelay;
  public final int timeout;
  public final boolean delta;
  public final int left, right, top, bottom;
  /**
   * Empty by default; each constructor replaces it with the parsed array.
   */
  int syncIds[] = new int[0];

  public FRAMchunk(byte[] data) {
    super(TYPE, data);

    framingMode = readByte();
    subfameName = readString();
    changeInterframeDelay = readByte();
    changeTimeoutAndTermination = readByte();
    changeLayerClippingBoundaries = readByte();
    changeSyncIdList = readByte();
    // Flag order fixes byte order: delay first, then timeout, then the clipping block.
    interframeDelay = changeInterframeDelay != 0 ? readInt() : 0;
    timeout = changeTimeoutAndTermination != 0 ? readInt() : 0;
    // The && short-circuits, so the delta byte is consumed only when clipping bounds follow;
    // reading it otherwise would shift the four bounds by one byte.
    delta = changeLayerClippingBoundaries != 0 && readByte() != 0;
    left = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    right = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    top = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    bottom = changeLayerClippingBoundaries != 0 ? readInt() : 0;

    // Only whole groups of four count: with 10 bytes remaining, n is 2 and 2 bytes are ignored.
    // These ids are taken whatever changeSyncIdList holds.
    int n = (data.length - p.p) / 4;
    syncIds = new int[n];
    for (int i = 0; i < syncIds.length; i++) {
      syncIds[i] = readInt();
    }
  }

  public FRAMchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);

    framingMode = readByte();
    subfameName = readString();
    changeInterframeDelay = readByte();
    changeTimeoutAndTermination = readByte();
    changeLayerClippingBoundaries = readByte();
    changeSyncIdList = readByte();
    interframeDelay = changeInterframeDelay != 0 ? readInt() : 0;
    timeout = changeTimeoutAndTermination != 0 ? readInt() : 0;
    delta = changeLayerClippingBoundaries != 0 && (readByte() != 0);
    left = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    right = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    top = changeLayerClippingBoundaries != 0 ? readInt() : 0;
    bottom = changeLayerClippingBoundaries != 0 ? readInt() : 0;

    int n2 = (data.length - p.p) / 4;
    syncIds = new int[n2];
    for (int i = 0; i < syncIds.length; i++) {
      syncIds[i] = readInt();
    }
  }

  /**
   * Returns number of sync ids stored in this chunk
   * @return number of sync ids
   */
  public int getSyncIdCount() {
    return syncIds.length;
  }

  /**
   * Returns i'th sync id
   * @param i index
   * @return i'th sync id
   */
  public int getSyncId(int i) {
    return syncIds[i];
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // XORs each character with one of five keys cycled by index mod 5, then interns the result.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 103;
          break;
        case 1:
          key = 3;
          break;
        case 2:
          key = 115;
          break;
        case 3:
          key = 122;
          break;
        default:
          key = 40;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
