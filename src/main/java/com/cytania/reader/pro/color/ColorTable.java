/*
 * Colour lookup tables that answer per-entry red, green, blue and alpha samples and packed RGB
 * ints, with nested subclasses for interleaved, per-channel, planar, packed-int and TIFF ColorMap
 * layouts in 8 or 16 bits. Subclasses set tableLength and supply the getters; the base class
 * builds on them to test greyness once and cache it, and to turn the table into java.awt colour
 * models. Several loops read ColorConstants.CS.flag: when false they test their bound before each
 * pass, when true the first pass runs before any test. The 8-bit layouts precompute their packed
 * values in the constructor.
 */
package com.cytania.reader.pro.color;

import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

public abstract class ColorTable {

  /**
   * The value given to the constructor; getColorModel passes it to IndexColorModel, while
   * getBitsPerSample reports the sample width the subclass really stores.
   */
  public final int bits;
  /**
   * Set only by subclass constructors, and its meaning varies: the entry count for the
   * interleaved, per-channel and packed-int tables, but the whole array length for the planar and
   * TIFF tables.
   */
  int tableLength;
  /**
   * Taken from channelOrder's length, not from a count passed to a subclass, so a subclass built
   * with 1 or 2 samples per pixel stores 3 here.
   */
  public final int samplesPerPixel;
  /**
   * channelOrder[k] picks which sample or plane holds red (k=0), green (1), blue (2) and, when
   * present, alpha (3).
   */
  int[] channelOrder;
  /**
   * Null until isGreyscaleTable first runs, then holds its answer for later calls.
   */
  Boolean greyscale;

  public ColorTable(int bits, int[] channelOrder) {
    this.bits = bits;
    this.samplesPerPixel = channelOrder.length;
    this.channelOrder = channelOrder;
  }

  public boolean isGreyscaleTable() {
    if (greyscale == null) {
      greyscale = computeGreyscale();
    }
    return greyscale;
  }

  /**
   * Scans entries 0 to getDataSize()/samplesPerPixel - 1 and answers FALSE at the first whose red,
   * green and blue differ; (10,10,10) passes and (10,10,11) ends the scan.
   */
  private Boolean computeGreyscale() {
    boolean bb = ColorConstants.CS.flag;

    // When ColorConstants.CS.flag is false, a table with no entries counts as greyscale.
    int i = 0;
    // con means "test the bound next": it starts as the negated flag and is set true after each
    // entry, so the bound is checked between every pair of entries.
    for (boolean con = !bb; ; ) {
      if (con) {
        if (i < getDataSize() / samplesPerPixel) {
          con = false;
        } else {
          break;
        }
        continue;
      }
      int b = getBlue(i);
      int g = getGreen(i);
      int r = getRed(i);
      if (r != g || b != g || b != r) {
        return Boolean.FALSE;
      }

      i++;
      con = true;
    }
    return Boolean.TRUE;
  }

  /**
   * returns the red component of the given table entry
   */
  public abstract int getRed(int index);

  public abstract int getGreen(int index);

  public abstract int getBlue(int index);

  public abstract int getAlpha(int index);

  /**
   * returns bits per sample: 8 or 16
   */
  public abstract int getBitsPerSample();

  public int getSamplesPerPixel() {
    return samplesPerPixel;
  }

  public abstract int getRGB(int index);

  /**
   * Total samples over all entries; the greyscale test and both colour-model builders divide it by
   * samplesPerPixel to get the entry count.
   */
  public abstract int getDataSize();

  /**
   * Passes this table, 32 and Java's default RGB colour model to ColorConversions.
   */
  public ColorModel createColorModel() {
    ColorModel defModel = ColorModel.getRGBdefault();
    return new ColorConversions(this, 32, defModel);
  }

  /**
   * Note: RGB values are reduced to 8 bit, for 16 bit samples only the high byte is written<br/>
   * Alpha is ignored
   */
  public IndexColorModel getColorModel() {
    boolean bb = ColorConstants.CS.flag;
    int bits = getBitsPerSample();
    // A 768-sample TIFF table with 3 samples per pixel gives 256 entries here.
    int entriesLength = getDataSize() / samplesPerPixel;
    byte[] r = new byte[entriesLength];
    byte[] g = new byte[entriesLength];
    byte[] b = new byte[entriesLength];

    // A table reporting a width that is neither at most 8 nor exactly 16 leaves the three arrays
    // at zero but keeps their size.
    if (bits <= 8) {
      int idx = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (idx < entriesLength) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        // The cast keeps the low 8 bits; values above 127 become negative bytes, which
        // IndexColorModel reads back as 128 to 255.
        r[idx] = (byte) getRed(idx);
        g[idx] = (byte) getGreen(idx);
        b[idx] = (byte) getBlue(idx);

        idx++;
        con = true;
      }
    } else if (bits == 16) {
      int idx = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (idx < entriesLength) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        // A red sample of 43981 (0xABCD) becomes 171 (0xAB); the & 255 drops any bits above that
        // byte.
        r[idx] = (byte) (getRed(idx) >> 8 & 255);
        g[idx] = (byte) (getGreen(idx) >> 8 & 255);
        b[idx] = (byte) (getBlue(idx) >> 8 & 255);

        idx++;
        con = true;
      }
    }
    // Uses the constructor's bits, whereas getIndexColorModel passes getBitsPerSample(); the two
    // models differ only in that index size.
    return new IndexColorModel(this.bits, entriesLength, r, g, b);
  }

  /**
   * Note: RGB values are reduced to 8 bit, for 16 bit samples only the high byte is written<br/>
   * Alpha is ignored
   */
  public IndexColorModel getIndexColorModel() {
    boolean bb = ColorConstants.CS.flag;
    int bps = getBitsPerSample();
    int size = getDataSize() / samplesPerPixel;
    byte[] r = new byte[size];
    byte[] g = new byte[size];
    byte[] b = new byte[size];
    if (bps <= 8) {
      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < size) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        r[i] = (byte) getRed(i);
        g[i] = (byte) getGreen(i);
        b[i] = (byte) getBlue(i);

        i++;
        con = true;
      }
    } else if (bps == 16) {
      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < size) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        r[i] = (byte) (getRed(i) >> 8 & 255);
        g[i] = (byte) (getGreen(i) >> 8 & 255);
        b[i] = (byte) (getBlue(i) >> 8 & 255);

        i++;
        con = true;
      }
    }

    // A 16-bit table yields a 16-bit index model here even when it has only a few entries.
    return new IndexColorModel(bps, size, r, g, b);
  }

  public int getTableLength() {
    return tableLength;
  }

  /**
   * Maps a sample count to an identity order: 1, 2 and 3 all give three channels {0,1,2}, 4 adds
   * alpha at 3, and any other count throws IllegalArgumentException with the count as message.
   */
  static int[] createChannelOrder(int samplesPerPixel) {
    switch (samplesPerPixel) {
      case 3:
      case 2:
      case 1: {
        return new int[]{0, 1, 2};
      }
      case 4: {
        return new int[]{0, 1, 2, 3};
      }
      default:
        throw new IllegalArgumentException("" + samplesPerPixel);
    }
  }

  /**
   * Interleaved 8-bit samples, one entry after another, with packed RGB values built once in the
   * constructor.
   */
  public static class ColorTableByte extends ColorTable {
    byte[] data;
    int[] rgbValues;

    public ColorTableByte(int bps, byte[] data, int samplesPerPixel) {
      this(bps, data, createChannelOrder(samplesPerPixel));
    }

    public ColorTableByte(int bps, byte[] data, int[] channelOrder) {
      super(bps, channelOrder);
      boolean bb = ColorConstants.CS.flag;
      this.data = data;
      // Integer division drops samples that do not fill a whole entry: 10 bytes at 3 samples give
      // 3 entries.
      this.tableLength = data.length / samplesPerPixel;
      rgbValues = new int[tableLength];

      // data must be assigned before this loop because computeRgb reads it through the getters.
      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < rgbValues.length) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        rgbValues[i] = computeRgb(i);

        i++;
        con = true;
      }
    }

    public int getRed(int index) {
      // Sample k of entry i sits at i*samplesPerPixel + channelOrder[k], so with 3 samples green
      // of entry 2 is data[7]; & 255 reads the byte as 0..255.
      return data[index * samplesPerPixel + channelOrder[0]] & 255;
    }

    public int getGreen(int index) {
      return data[index * samplesPerPixel + channelOrder[1]] & 255;
    }

    public int getBlue(int index) {
      return data[index * samplesPerPixel + channelOrder[2]] & 255;
    }

    public int getAlpha(int index) {
      // Without a fourth channel every entry reports full opacity.
      if (channelOrder.length < 4) {
        return 255;
      } else {
        return data[index * samplesPerPixel + channelOrder[3]] & 255;
      }
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int index) {
      return rgbValues[index];
    }

    public int getDataSize() {
      return data.length;
    }

    /**
     * -16777216 is 0xFF000000, so red 0x12, green 0x34, blue 0x56 pack to 0xFF123456; the table's
     * own alpha is not used.
     */
    private int computeRgb(int index) {
      return -16777216 | (getRed(index) << 16) | (getGreen(index) << 8) | getBlue(index);
    }
  }

  /**
   * One array per channel, chosen by channelOrder and all read at the same entry index.
   */
  public static class ColorTableByte3 extends ColorTable {
    byte[][] data;
    int[] rgbValues;

    public ColorTableByte3(int bps, byte[][] data, int samplesPerPixel) {
      this(bps, data, createChannelOrder(samplesPerPixel));
    }

    public ColorTableByte3(int bps, byte[][] data, int[] channelOrder) {
      super(bps, channelOrder);
      boolean bb = ColorConstants.CS.flag;
      this.data = data;
      // The entry count comes from the first array, so every array named by channelOrder must be
      // at least that long or the getters throw ArrayIndexOutOfBoundsException.
      this.tableLength = data[0].length;
      rgbValues = new int[tableLength];

      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < rgbValues.length) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        rgbValues[i] = computeRgb(i);

        i++;
        con = true;
      }
    }

    public int getRed(int index) {
      return data[channelOrder[0]][index] & 255;
    }

    public int getGreen(int index) {
      return data[channelOrder[1]][index] & 255;
    }

    public int getBlue(int index) {
      return data[channelOrder[2]][index] & 255;
    }

    public int getAlpha(int index) {
      if (channelOrder.length < 4) {
        return 255;
      } else {
        return data[channelOrder[3]][index] & 255;
      }
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int index) {
      return rgbValues[index];
    }

    public int getDataSize() {
      // Counts each array as a full plane: 3 arrays of 256 give 768, which the colour-model
      // builders divide back to 256.
      return data.length * tableLength;
    }

    private int computeRgb(int index) {
      return -16777216 | (getRed(index) << 16) | (getGreen(index) << 8) | getBlue(index);
    }
  }

  /**
   * Entries given as packed ints, unpacked into interleaved bytes for the channel getters while
   * getRGB hands back the ints themselves.
   */
  public static class ColorTableInt extends ColorTable {
    byte[] bytes;
    int[] values;

    public ColorTableInt(int bps, int[] values, int samplesPerPixel) {
      this(bps, values, createChannelOrder(samplesPerPixel));
    }

    public ColorTableInt(int bps, int[] values, int[] channelOrder) {
      super(bps, channelOrder);
      boolean bb = ColorConstants.CS.flag;
      this.values = values;
      this.tableLength = values.length;
      bytes = new byte[values.length * samplesPerPixel];
      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < values.length) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        int value = values[i];
        int j = 0;
        for (boolean con1 = !bb; ; ) {
          if (con1) {
            if (j < samplesPerPixel) {
              con1 = false;
            } else {
              break;
            }
            continue;
          }
          // Byte j is bits 8j to 8j+7, lowest first: 0x00112233 at 3 samples stores 0x33, 0x22,
          // 0x11, so with the default order getRed gives 0x33 and getBlue 0x11.
          int v = (value >> (j * 8)) & 255;
          bytes[i * samplesPerPixel + j] = (byte) v;

          j++;
          con1 = true;
        }
        i++;
        con = true;
      }
    }

    public int getRed(int index) {
      return bytes[index * samplesPerPixel + channelOrder[0]] & 255;
    }

    public int getGreen(int index) {
      return bytes[index * samplesPerPixel + channelOrder[1]] & 255;
    }

    public int getBlue(int index) {
      return bytes[index * samplesPerPixel + channelOrder[2]] & 255;
    }

    public int getAlpha(int index) {
      if (channelOrder.length < 4) {
        return 255;
      } else {
        return bytes[index * samplesPerPixel + channelOrder[3]] & 255;
      }
    }

    public int getBitsPerSample() {
      return 8;
    }

    /**
     * Returns the stored int as given, top byte included, not a value rebuilt from the unpacked
     * samples.
     */
    public int getRGB(int index) {
      return values[index];
    }

    public int getDataSize() {
      return bytes.length;
    }
  }

  /**
   * Interleaved 16-bit samples; nothing is precomputed and getRGB packs on each call.
   */
  public static class ColorTableShort extends ColorTable {
    short[] data;

    public ColorTableShort(int bps, short[] data, int samplesPerPixel) {
      this(bps, data, createChannelOrder(samplesPerPixel));
    }

    public ColorTableShort(int bps, short[] data, int[] channelOrder) {
      super(bps, channelOrder);
      this.data = data;
      tableLength = data.length / samplesPerPixel;
    }

    /**
     * Shares the source's data and channelOrder arrays instead of copying them, so writes to
     * either table's data show in both.
     */
    public ColorTableShort(ColorTableShort lColorTable) {
      this(lColorTable.bits, lColorTable.data, lColorTable.channelOrder);
    }

    public int getRed(int index) {
      // & 65535 undoes sign extension, so a stored short of -1 reads as 65535.
      return data[index * samplesPerPixel + channelOrder[0]] & 65535;
    }

    public int getGreen(int index) {
      return data[index * samplesPerPixel + channelOrder[1]] & 65535;
    }

    public int getBlue(int index) {
      return data[index * samplesPerPixel + channelOrder[2]] & 65535;
    }

    public int getAlpha(int index) {
      if (channelOrder.length < 4) {
        return 65535;
      } else {
        return data[index * samplesPerPixel + channelOrder[3]] & 65535;
      }
    }

    public int getBitsPerSample() {
      return 16;
    }

    public int getRGB(int index) {
      int r = getRed(index);
      // Keeps each sample's high byte, so 0xABCD contributes 0xAB to the packed value.
      r = (r >> 8) & 255;
      int g = getGreen(index);
      g = (g >> 8) & 255;
      int b = getBlue(index);
      b = (b >> 8) & 255;

      return -16777216 | (r << 16) | (g << 8) | b;
    }

    public int getDataSize() {
      return data.length;
    }
  }

  /**
   * Three planes of a TIFF ColorMap, one after the other, each a third of the data; the getters
   * ignore channelOrder.
   */
  public static class ColorTableTIFF extends ColorTable {
    short[] data;
    /**
     * Decides in getRGB whether the high or the low byte of each 16-bit sample is packed.
     */
    int photometric;

    /**
     * defaultOffsets serves only as channelOrder here, which sets samplesPerPixel to 3.
     */
    public ColorTableTIFF(int bps, short data[], int photometric) {
      this(bps, data, defaultOffsets, photometric);
    }

    public ColorTableTIFF(int bps, short data[], int[] channelOrder, int photometric) {
      super(bps, channelOrder);
      this.data = data;
      // Holds the length of all three planes together: 768 values mean 256 entries per plane.
      tableLength = data.length;
      this.photometric = photometric;
    }

    static int[] defaultOffsets = {0, 255, 510};

    public int getRed(int index) {
      return data[index + defaultOffsets[0]] & 65535;
    }

    public int getGreen(int index) {
      // Planes start at multiples of a third of the array: with 768 values, green of entry 5 is
      // data[261] and blue is data[517].
      return data[index + tableLength / 3] & 65535;
    }

    public int getBlue(int index) {
      return data[index + 2 * tableLength / 3] & 65535;
    }

    public int getAlpha(int index) {
      return 65535;
    }

    public int getBitsPerSample() {
      return 16;
    }

    public int getRGB(int i) {
      // Only 19789 takes the high byte of each sample; any other value takes the low byte, so
      // 0xABCD packs as 0xAB there and 0xCD otherwise.
      if (photometric == 19789) {
        int r = getRed(i);
        r = (r >> 8) & 255;
        int g = getGreen(i);
        g = (g >> 8) & 255;
        int b = getBlue(i);
        b = (b >> 8) & 255;

        return -16777216 | (r << 16) | (g << 8) | b;
      } else {
        int r = getRed(i);
        r = r & 255;
        int g = getGreen(i);
        g = g & 255;
        int b = getBlue(i);
        b = b & 255;

        return -16777216 | (r << 16) | (g << 8) | b;
      }
    }

    public int getDataSize() {
      return data.length;
    }
  }

  /**
   * Planar 8-bit layout: all samples of one channel, then the next, with channelOrder giving each
   * channel's plane number.
   */
  public static class PlanarColorTableByte extends ColorTable {
    byte[] data;
    int planeSize;
    int[] rgbValues;

    public PlanarColorTableByte(int bps, byte[] data, int samplesPerPixel) {
      this(bps, data, createChannelOrder(samplesPerPixel));
    }

    public PlanarColorTableByte(int bps, byte[] data, int[] channelOrder) {
      super(bps, channelOrder);
      boolean bb = ColorConstants.CS.flag;
      this.data = data;
      this.tableLength = data.length;//not samplesPerPixel * tableLength
      // Entries per plane, needed by the getters before the loop below: 768 bytes at 3 samples
      // give 256, so blue of entry 5 is data[517] under the default order.
      this.planeSize = tableLength / samplesPerPixel;
      rgbValues = new int[planeSize];

      int i = 0;
      for (boolean con = !bb; ; ) {
        if (con) {
          if (i < rgbValues.length) {
            con = false;
          } else {
            break;
          }
          continue;
        }
        rgbValues[i] = computeRgb(i);

        i++;
        con = true;
      }
    }

    public int getRed(int index) {
      return data[index + channelOrder[0] * planeSize] & 255;
    }

    public int getGreen(int index) {
      return data[index + channelOrder[1] * planeSize] & 255;
    }

    public int getBlue(int index) {
      return data[index + channelOrder[2] * planeSize] & 255;
    }

    public int getAlpha(int index) {
      if (channelOrder.length < 4) {
        return 255;
      } else {
        return data[index + channelOrder[3] * planeSize] & 255;
      }
    }

    public int getBitsPerSample() {
      return 8;
    }

    public int getRGB(int index) {
      return rgbValues[index];
    }

    public int getDataSize() {
      return data.length;
    }

    private int computeRgb(int index) {
      return -16777216 | (getRed(index) << 16) | (getGreen(index) << 8) | getBlue(index);
    }
  }

  /**
   * 16-bit form of the planar layout; getRGB packs the high byte of each sample on every call.
   */
  public static class PlanarColorTableShort extends ColorTable {
    short[] data;
    int planeSize;
    int planeOffset;

    public PlanarColorTableShort(int bps, short[] data, int samplesPerPixel) {
      this(bps, data, createChannelOrder(samplesPerPixel));
    }

    public PlanarColorTableShort(int bps, short[] data, int[] channelOrder) {
      super(bps, channelOrder);
      this.data = data;
      tableLength = data.length;//not samplesPerPixel * tableLength;
      planeSize = tableLength / samplesPerPixel;
      planeOffset = (tableLength / samplesPerPixel) * 2;
    }

    public int getRed(int index) {
      // Plane k starts at channelOrder[k]*planeSize, and & 65535 reads the short as unsigned.
      return data[index + channelOrder[0] * planeSize] & 65535;
    }

    public int getGreen(int index) {
      return data[index + channelOrder[1] * planeSize] & 65535;
    }

    public int getBlue(int index) {
      return data[index + channelOrder[2] * planeSize] & 65535;
    }

    public int getAlpha(int index) {
      if (channelOrder.length < 4) {
        return 65535;
      } else {
        return data[index + channelOrder[3] * planeSize] & 65535;
      }
    }

    public int getBitsPerSample() {
      return 16;
    }

    public int getRGB(int index) {
      int r = getRed(index);
      r = (r >> 8) & 255;
      int g = getGreen(index);
      g = (g >> 8) & 255;
      int b = getBlue(index);
      b = (b >> 8) & 255;

      return -16777216 | (r << 16) | (g << 8) | b;
    }

    public int getDataSize() {
      return data.length;
    }
  }
}
