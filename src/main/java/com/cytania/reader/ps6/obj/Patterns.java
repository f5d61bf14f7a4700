/*
 * Reads a block holding a sequence of self-sized pattern records. The constructor keeps reading
 * Pattern records, advancing a counter by each record's own length field until it reaches the
 * block's padded length. Each Pattern reads its header, an optional color table and a nested
 * PatternData, which sizes its VirtualMemoryArray list from the color mode. The block key from the
 * header is passed down through every level, and writing emits each pattern's header fields in
 * list order.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.PSDutils;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

public class Patterns extends PsdObject {
  public final ArrayList<Pattern> patterns = new ArrayList<Pattern>();

  public Patterns(IOParameterBlock param) throws IOException {
    super(param);
    // Progress is measured by each record's declared length, not by the bytes actually consumed,
    // so the loop ends once the summed lengths reach or pass the block length; e.g. length 100
    // with records declaring 60 and 40 stops after two.
    for (int i = 0; i < length;) {
      Pattern pattern = new Pattern(ro, key);
      patterns.add(pattern);
      i += pattern.length;
    }
  }

  @Override
  protected void writeBody(DataOutput dos) throws IOException {
    for (int i = 0; i < patterns.size();) {
      patterns.get(i).writeFields(dos);
      i++;
    }
  }

  public static class Pattern {
    public final int length;
    public final int version;
    public final int colorMode;
    public final short point[];
    public final String name;
    public final String uid;
    public final byte[] colorTable;
    public final PatternData patternData;

    Pattern(RandomAccessInput raf, String key) throws IOException {
      // The read order below is the file order: three ints, two shorts, a Unicode name, then a
      // Pascal-style id.
      length = raf.readInt();
      version = raf.readInt();
      colorMode = raf.readInt();
      point = new short[2];
      ReadUtil.readFully(raf, point);
      name = PSDutils.readUnicodeString(raf);
      uid = PSDutils.readPascalString2(raf);
      // Only color mode 2 carries a fixed 768-byte table; every other mode gets an empty array, so
      // colorTable is never null.
      if (colorMode == 2) {
        colorTable = new byte[768];
        raf.readFully(colorTable);
      } else {
        colorTable = new byte[0];
      }
      // Reads from the stream right after the color table; colorMode is passed so the nested data
      // can pick its channel count.
      patternData = new PatternData(raf, colorMode, key);
    }

    /**
     * Emits the header fields in the same order and widths the constructor read them.
     */
    void writeFields(DataOutput dos) throws IOException {
      dos.writeInt(length);
      dos.writeInt(version);
      dos.writeInt(colorMode);
      dos.writeShort(point[0]);
      dos.writeShort(point[1]);
      PSDutils.writeUnicodeString(dos, name);
      PSDutils.writePascalString(uid, dos);
    }
  }

  public static class VirtualMemoryArray {
    public final int written;
    public final int length;
    public final int pixelDepth;
    public final byte compressionMode;
    public final byte[] data;

    VirtualMemoryArray(RandomAccessInput raf, String key) throws IOException {
      written = raf.readInt();
      length = raf.readInt();
      pixelDepth = raf.readInt();
      compressionMode = raf.readByte();
      data = loadData();
    }

    /**
     * Not implemented; always throws.
     */
    private byte[] loadData() throws IOException {
      throw new IOException(unsupportedMessage);
    }

    private static final String unsupportedMessage = "".intern();
  }

  public static class PatternData {
    public final int version;
    public final int length;
    public final int top;
    public final int left;
    public final int bottom;
    public final int right;
    public final int maxChannels;
    public final VirtualMemoryArray[] vmas;

    /**
     * Reads seven ints in file order, with the bounding rectangle stored as top, left, bottom,
     * right.
     */
    PatternData(RandomAccessInput raf, int colorMode, String key) throws IOException {
      version = raf.readInt();
      length = raf.readInt();
      top = raf.readInt();
      left = raf.readInt();
      bottom = raf.readInt();
      right = raf.readInt();
      maxChannels = raf.readInt();
      if (maxChannels < 0) {
        throw new IOException("Invalid channel count: " + maxChannels);
      }
      int channels = channelsForColorMode(colorMode);
      // The array count is the smaller of the mode's channel count and maxChannels; e.g. color
      // mode 4 gives 4, so maxChannels 3 reads three arrays and maxChannels 0 reads none.
      channels = Math.min(channels, maxChannels);
      vmas = new VirtualMemoryArray[channels];
      for (int i = 0, s = vmas.length; i < s;) {
        vmas[i] = new VirtualMemoryArray(raf, key);
        i++;
      }
    }

    /**
     * Modes 0 to 2 give 1 channel, 3 and 9 give 3, 4 gives 4 and 8 gives 2; any other mode throws
     * IllegalArgumentException, which is unchecked and so escapes callers that only catch
     * IOException.
     */
    private int channelsForColorMode(int colorMode) {
      switch (colorMode) {
      case 0:
      case 1:
      case 2:
        return 1;
      case 3:
      case 9:
        return 3;
      case 4:
        return 4;
      case 8:
        return 2;
      }
      throw new IllegalArgumentException(errorPrefix + colorMode);
    }

    private static final String errorPrefix = "".intern();
  }
}
