/*
 * Parses the MNG delta-header payload into final fields once, at construction, from either a byte
 * array or a RandomAccessInput range, and both constructors decode the same layout. The layout is
 * a two-byte object id, one byte each for image type and delta type, then optional big-endian
 * four-byte block-size and location pairs whose presence depends on the delta type; absent values
 * stay -1.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * MNG delta header chunk
 * 
 */
public class DHDRchunk extends PngChunk {
  /**
   * NAME comes from the helper below and TYPE packs it with the inherited name2int; both are
   * shared by every instance.
   */
  public static final String NAME = applyVooDooPedigreeScheme("");
  public static final int TYPE = name2int(NAME);
  static int loopFlag;

  public final int objectId;
  public final int imageType;
  public final int deltaType;
  public final int blockWidth;
  public final int blockHeight;
  public final int locationX;
  public final int locationY;

  public DHDRchunk(byte[] data) {
    super(TYPE, data);

    int p = 0;

    // Big-endian unsigned 16-bit read, so bytes 0x01 0x02 give 258.
    objectId = ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
    imageType = data[p++] & 0xFF;
    deltaType = data[p++] & 0xFF;

    // Locals let each final field be assigned exactly once after the branches; -1 marks a value
    // this chunk does not carry.
    int blockWidth = -1, blockHeight = -1, locationX = -1, locationY = -1;
    // Delta type 7 stops after 4 bytes, type 0 also reads the block size (12 bytes), and any other
    // type adds the location (20 bytes).
    if (deltaType != 7) {
      blockWidth = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      blockHeight = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      if (deltaType != 0) {
        locationX = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
        locationY = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      }
    }
    this.blockWidth = blockWidth;
    this.blockHeight = blockHeight;
    this.locationX = locationX;
    this.locationY = locationY;
  }

  public DHDRchunk(RandomAccessInput ris, long off, int n) throws IOException {
    super(TYPE, ris, off, n);

    int p = 0;

    // Same decoding as the byte-array constructor, applied to the inherited data array.
    objectId = ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
    imageType = data[p++] & 0xFF;
    deltaType = data[p++] & 0xFF;

    int blockWidth = -1, blockHeight = -1, locationX = -1, locationY = -1;
    if (deltaType != 7) {
      blockWidth = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      blockHeight = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      if (deltaType != 0) {
        locationX = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
        locationY = ((data[p++] & 0xFF) << 24) | ((data[p++] & 0xFF) << 16) | ((data[p++] & 0xFF) << 8) | (data[p++] & 0xFF);
      }
    }
    this.blockWidth = blockWidth;
    this.blockHeight = blockHeight;
    this.locationX = locationX;
    this.locationY = locationY;
  }

  /**
   * Restores the chunk name from its scrambled form.
   */
  private static String applyVooDooPedigreeScheme(String s) {
    // Each character is XOR-ed with one of five keys chosen by index mod 5, and the result is
    // interned so equal names share one String.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 34;
          break;
        case 1:
          key = 87;
          break;
        case 2:
          key = 24;
          break;
        case 3:
          key = 41;
          break;
        default:
          key = 31;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
