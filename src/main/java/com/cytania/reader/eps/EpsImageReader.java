/*
 * Reads a block of indexed image data from a RandomAccessInput and reports it as a one-layer
 * image. The constructor parses the data length from its second array and the width, height and
 * bit depth from its first, then calls getSize, which runs readPalette once. readPalette seeks to
 * offset, loads dataLength bytes, fills a 768-byte RGB palette through a HexStreamReader over that
 * buffer, records the stream position it reached, and builds an opaque ARGB copy of the palette.
 * getImageInfo and getColorInfo then describe the image using the palette and bit depth.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.LayerInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class EpsImageReader {
  private static final String imageName;

  // XOR-obfuscated constant
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 6;
        break;
      case 1:
        key = 31;
        break;
      case 2:
        key = 35;
        break;
      case 3:
        key = 71;
        break;
      default:
        key = 58;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    imageName = new String(chars).intern();
  }

  RandomAccessInput input;
  long offset;

  final int dataLength;
  Integer cachedSize;

  final String name;
  final String label;
  final int width;
  final int height;
  final int bitDepth;
  byte[] data;
  long dataOffset;

  byte[] palette;
  int[] argbPalette;

  /**
   * Runs readPalette only on the first call and caches the result, so later calls do no reading.
   */
  int getSize() throws IOException {
    if (cachedSize == null) {
      cachedSize = new Integer(readPalette());
    }
    return cachedSize.intValue();
  }

  EpsImageReader(String[] args, String[] data, RandomAccessInput input, long offset) throws IOException {
    this.input = input;
    this.offset = offset;
    this.dataLength = parseInt(data[0]);

    this.name = data[1];
    this.label = data[2];

    this.width = parseInt(args[0]);
    this.height = parseInt(args[1]);
    this.bitDepth = parseInt(args[2]);
    // Reading happens here, so data, palette, argbPalette and dataOffset are all set once the
    // constructor returns.
    getSize();
  }

  protected ImageInfo getImageInfo() {
    LayerInfo layer = new LayerInfo(width, height);
    ImageInfo info = new ImageInfo(getColorInfo(), new LayerInfo[] { layer }, null, null, imageName);
    return info;
  }

  protected ColorInfo getColorInfo() {
    // One-bit images get a fixed colour space and no table; any other depth takes its colours from
    // the palette, three bytes per entry.
    if (bitDepth == 1)
      return new ColorInfoBuilder().setColorSpace(1).setBitsPerSample(getBitsPerSample()).create();
    return new ColorInfoBuilder().setColorTable(new ColorTable.ColorTableByte(bitDepth, palette, 3)).setBitsPerSample(new int[] { bitDepth }).create();
  }

  int getSampleCount() {
    return 1;
  }

  int[] getBitsPerSample() {
    int[] t = new int[getSampleCount()];
    for (int i = 0; i < t.length; i++) {
      t[i] = bitDepth;
    }
    return t;
  }

  int readPalette() throws IOException {
    int size = dataLength;
    RandomAccessInput ran = input;
    ran.seek(offset);
    data = readBytes(ran, dataLength);
    byte PERCENT = '%';
    byte LF = '\n';
    byte CR = '\r';
    // Indexed by unsigned byte value; only '%', line feed and carriage return are marked with 1.
    byte[] filter = new byte[256];
    filter[LF] = 1;
    filter[CR] = 1;
    filter[PERCENT] = 1;
    // The size returned is dataLength minus one per marked byte, e.g. 100 bytes holding four line
    // feeds and one '%' give 95.
    for (int i = 0; i < data.length; i++) {
      byte f = filter[data[i] & 255];
      if (f != 0)
        size -= f;
    }

    IOParameterBlock parameterBlock = new IOParameterBlock(data);

    HexStreamReader reader = new HexStreamReader(parameterBlock);
    palette = new byte[3 * 256];
    // argbPalette is always in INDEX order, i.e. calculated directly from palette.
    reader.readHexInto(palette);
    // Position reached in the parameter block's source stream once the palette has been filled.
    dataOffset = parameterBlock.getSourceStream().getFilePointer();

    argbPalette = new int[256];
    int pal = 0;
    int i = 0;
    // Packs three palette bytes as red, green and blue under a full alpha byte, so 0x12, 0x34,
    // 0x56 give 0xFF123456; 256 entries use all 768 bytes.
    do {
      argbPalette[i] = 0xFF000000 | (palette[pal++] & 0xff) << 16 | (palette[pal++] & 0xff) << 8 | (palette[pal++] & 0xff);
    } while (++i < argbPalette.length);
    return size;
  }

  static int parseInt(String s) {
    return Integer.valueOf(s).intValue();
  }

  /**
   * Reads exactly length bytes: up to 64 KiB into one array, larger lengths in 64 KiB chunks
   * appended to a growing buffer; a negative length is rejected.
   */
  private static byte[] readBytes(RandomAccessInput in, int length) throws IOException {
    if (length < 0) {
      throw new IOException("Invalid data length: " + length);
    }
    final int chunk = 65536;
    if (length <= chunk) {
      byte[] b = new byte[length];
      in.readFully(b);
      return b;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
    byte[] buf = new byte[chunk];
    int remaining = length;
    while (remaining > 0) {
      int n = Math.min(remaining, buf.length);
      // The last partial chunk gets a buffer of exact size because readFully fills the whole
      // array.
      if (n < buf.length) {
        buf = new byte[n];
      }
      in.readFully(buf);
      out.write(buf, 0, n);
      remaining -= n;
    }
    return out.toByteArray();
  }
}
