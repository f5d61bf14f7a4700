/*
 * Holds one tile of a tiled image as an array of per-channel sample buffers (the channels
 * inherited from ChannelBuffers), together with its pixel size, its index (tx, ty) in the tile
 * grid and its absolute start (x, y). Factories and constructors derive new tiles from existing
 * ones by copying, sharing or newly allocating channels, resizing, swapping dimensions, cropping
 * by insets, stitching a grid of tiles, or packing and unpacking sub-byte channels; several of
 * them add one to an expense counter. Most variants take x and y from the owning TileSource's
 * ImageBounds for the tile index, while others take explicit positions. Pixel accessors work in
 * tile-local or absolute coordinates, and exporters flatten the channels into short, int or byte
 * arrays, a java.awt Raster or a stream.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TileInfo extends ChannelBuffers implements Cloneable {
  public final ColorInfo colorInfo;

  public final int width;
  public final int height;
  /**
   * Total bits of one pixel across all channels, e.g. three 8-bit channels give 24; getShortData
   * and getIntData use it as their limit.
   */
  public final int pixelSize;
  /**
   * rectangle represented by this tile is: x1 = x, y1 = y, x2 = x + width - 1; y2 = y + height - 1;
   */
  public final int tx;
  public final int ty;
  /**
   * Absolute start of the tile, taken from ImageBounds for the tile index or passed in explicitly;
   * the *Abs accessors subtract it.
   */
  public final int x;
  public final int y;
  /**
   * Accumulated cost of producing this tile; derivations that set it use the source's value plus
   * one, and addExpense adds to it.
   */
  protected double expense;

  public String ds;
  /**
   * Sum of the channel sizes, fixed at construction; it is not recomputed if the channel array is
   * replaced later.
   */
  public final long size;
  /**
   * Owning source; package-private so setInsets and createUnion can attach it after construction,
   * and null for tiles built without one.
   */
  TileSource source;

  /**
   * Message and label prefixes: indices 0 to 6 are interleaved with fields in toString, and 7, 8
   * and 9 prefix the error messages.
   */
  private static final String[] strings = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Reverses the XOR scrambling of the string constants.
   */
  private static String decode(String s) {
    // Each char is XORed with a key picked by its position modulo 5, so the keys repeat every five
    // chars; applying it twice returns the input, and interning lets equal results share one
    // instance.
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 58;
          break;
        case 1:
          key = 43;
          break;
        case 2:
          key = 18;
          break;
        case 3:
          key = 87;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * @param copyMode <b>1</b> - channels are copied, <b>2</b> - channels are shared,
   *                 <b>3</b> - fresh channels are created
   */
  private TileInfo(TileSource source, TileInfo other, int dx, int dy, int copyMode) {
    // The new array always has the other tile's channel count; with mode 2 the channel objects are
    // shared, so pixel writes to either tile show in both.
    channels = new ChannelInfo[other.channels.length];
    switch (copyMode) {
      case 1:
        for (int i = 0; i < channels.length; i++) {
          channels[i] = other.channels[i].copy();
        }
        break;
      case 2:
        for (int i = 0; i < channels.length; i++) {
          channels[i] = other.channels[i];
        }
        break;
      case 3:
        for (int i = 0; i < channels.length; i++) {
          channels[i] = other.channels[i].fresh();
        }
        break;
      default:
        // An unknown mode throws before any final field is set, so no half-built tile escapes.
        throw new IllegalArgumentException(strings[9] + copyMode);
    }
    colorInfo = other.colorInfo;
    height = other.height;
    width = other.width;
    expense = other.expense + 1.0;
    this.source = source;
    this.tx = dx;
    this.ty = dy;
    // The position is derived from the new source's bounds for (dx, dy), not copied from the other
    // tile, so a tile can be placed into a different grid.
    this.x = source.getImageBounds().getTileStartX(dx);
    this.y = source.getImageBounds().getTileStartY(dy);
    // size and pixelSize both read the channels, so they must follow the channel assignment above.
    this.size = size();
    this.pixelSize = sumBitsPerSample();
  }

  private int sumBitsPerSample() {
    int sum = 0;
    int bits[] = getBitsPerSample();
    for (int i = 0; i < bits.length; i++) {
      sum += bits[i];
    }

    return sum;
  }

  /**
   * @return sum of the sizes of all channels
   */
  protected long size() {
    // Accumulated in a long so the sum over large channels does not overflow int.
    long size = 0;
    for (int i = 0; i < channels.length; i++) {
      size += channels[i].getSize();
    }

    return size;
  }

  public int getDataType() {
    return getChannel(0).getDataType();
  }

  /**
   * Built on the first call and cached in the inherited raster field; later calls return the same
   * instance.
   */
  public Raster getRaster() {
    if (raster == null) {
      raster = createRaster();
    }
    return raster;
  }

  protected Raster createRaster() {
    return Raster.createRaster(createSampleModel(), createDataBuffer(), new Point(0, 0));
  }

  /**
   * Several channels give a banded model with one bank per channel; a single packed byte channel
   * under 8 bits gives a packed model, e.g. 1 bit at width 100 packs rows of (100 + 7) / 8 = 13
   * bytes; anything else is one band, pixel stride 1, scanline stride width and band offset 0.
   */
  protected SampleModel createSampleModel() {
    SampleModel sampleModel = null;
    int dataType = channels[0].getDataType();
    if (channels.length > 1) {
      sampleModel = new BandedSampleModel(dataType, width, height, channels.length);
    } else {
      if (dataType == DataBuffer.TYPE_BYTE) {
        if (channels[0].bitsPerSample < 8 && channels[0].isPacked()) {
          sampleModel = new MultiPixelPackedSampleModel(dataType, width, height, channels[0].bitsPerSample);
        } else {
          sampleModel = new PixelInterleavedSampleModel(dataType, width, height, 1, width, new int[1]);
        }
      } else {
        sampleModel = new PixelInterleavedSampleModel(dataType, width, height, 1, width, new int[]{0});
      }
    }
    return sampleModel;
  }

  /**
   * Builds new channels with width and height swapped, e.g. 256x128 becomes 128x256;
   * ChannelInfo.create gets only name, bits and size, so no samples are copied and the caller must
   * fill the result.
   */
  public TileInfo createRotatedTile(TileSource source, int dx, int dy) {
    ChannelInfo[] infos = new ChannelInfo[channels.length];
    int i = 0;
    if (true) {
      for (; i < infos.length; i++) {
        ChannelInfo info = channels[i];
        infos[i] = ChannelInfo.create(info.name, info.bitsPerSample, info.height, info.width);
      }
    }
    TileInfo tile = new TileInfo(source, infos, height, width, dx, dy);
    tile.expense = this.expense + 1;
    return tile;
  }

  /**
   * The existing channels are shared by reference and the new one is appended last at this tile's
   * size; colorInfo and position come from the given source, and expense starts at zero.
   */
  public TileInfo addChannel(TileSource source, String name, int bitsPerSample) {
    ChannelInfo[] infos = new ChannelInfo[channels.length + 1];
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        infos[i] = channels[i];
      }
    }
    infos[infos.length - 1] = ChannelInfo.create(name, bitsPerSample, width, height);
    return new TileInfo(source, infos, width, height, tx, ty);
  }

  /**
   * Fetches tile (dx, dy) from the source and resizes it; the result keeps that tile's owner and
   * index.
   */
  public static TileInfo createResizedTile(TileSource source, int width, int height, int dx, int dy) {
    return createResizedTile(source.getTile(dx, dy), width, height);
  }

  /**
   * The result has new channels at the requested size with the same names and bit depths, so no
   * samples carry over; owner and tile index come from the source tile.
   */
  public static TileInfo createResizedTile(TileInfo source, int width, int height) {
    ChannelInfo[] dstInfos = resizeChannels(source.channels, width, height);
    TileInfo dest = new TileInfo(source.source, dstInfos, width, height, source.tx, source.ty);
    dest.expense = source.expense + 1;
    return dest;
  }

  /**
   * Same as above, but the result belongs to the given source, which also decides its position.
   */
  public static TileInfo createResizedTile(TileSource source, TileInfo srcTile, int width, int height) {
    ChannelInfo[] dstInfos = resizeChannels(srcTile.channels, width, height);
    TileInfo dstTile = new TileInfo(source, dstInfos, width, height, srcTile.tx, srcTile.ty);
    dstTile.expense = srcTile.expense + 1;
    return dstTile;
  }

  /**
   * Like the overload above, but the tile index (dx, dy) is given, so the position is looked up
   * for that index.
   */
  public static TileInfo createResizedTile(TileSource source, TileInfo srcTile, int width, int height, int dx, int dy) {
    ChannelInfo[] dstInfos = resizeChannels(srcTile.channels, width, height);
    TileInfo dstTile = new TileInfo(source, dstInfos, width, height, dx, dy);
    dstTile.expense = srcTile.expense + 1;
    return dstTile;
  }

  private static ChannelInfo[] resizeChannels(ChannelInfo[] channelInfos, int width, int height) {
    ChannelInfo[] dstInfos = new ChannelInfo[channelInfos.length];
    int i = 0;
    if (true) {
      for (; i < dstInfos.length; i++) {
        ChannelInfo src = channelInfos[i];
        dstInfos[i] = ChannelInfo.create(src.name, src.bitsPerSample, width, height);
      }
    }
    return dstInfos;
  }

  /**
   * colorInfo and position both come from the source, so the source must not be null; expense
   * starts at zero.
   */
  public TileInfo(TileSource source, ChannelInfo[] channels, int width, int height, int dx, int dy) {
    this.channels = channels;
    this.colorInfo = source.getColorInfo();
    this.width = width;
    this.height = height;
    this.source = source;
    this.tx = dx;
    this.ty = dy;
    ImageBounds imageBounds = source.getImageBounds();
    this.x = imageBounds.getTileStartX(dx);
    this.y = imageBounds.getTileStartY(dy);
    this.size = size();
    this.pixelSize = sumBitsPerSample();
  }

  /**
   * The channels are new ones at width x height with the tile's names and bit depths, the position
   * is explicit, and the owner stays null.
   */
  public static TileInfo createCustomTile(TileInfo tile, int width, int height, int dx, int dy, int startx, int starty) {
    return new TileInfo(tile, width, height, dx, dy, startx, starty);
  }

  TileInfo(TileInfo source, int width, int height, int tx, int ty, int startx, int starty) {
    this.colorInfo = source.colorInfo;
    this.channels = resizeChannels(source.channels, width, height);
    this.width = width;
    this.height = height;
    this.tx = tx;
    this.ty = ty;
    this.x = startx;
    this.y = starty;
    this.size = size();
    this.pixelSize = sumBitsPerSample();
  }

  /**
   * Leaves channels unset and takes size and pixelSize as given; the caller must assign channels
   * before any pixel access, as createFromRaster does.
   */
  protected TileInfo(TileSource source, ColorInfo colorInfo, int width, int height, int dx, int dy, int startx, int starty, long size, int pixelSize) {
    this.colorInfo = colorInfo;
    this.width = width;
    this.height = height;
    this.tx = dx;
    this.ty = dy;
    this.x = startx;
    this.y = starty;
    this.size = size;
    this.pixelSize = pixelSize;
    this.source = source;
  }

  /**
   * No owner is set, so getOwner returns null until a caller sets source, as setInsets and
   * createUnion do.
   */
  public TileInfo(ColorInfo colorInfo, ChannelInfo[] channels, int width, int height, int dx, int dy, int startx, int starty) {
    this.channels = channels;
    this.colorInfo = colorInfo;
    this.width = width;
    this.height = height;
    this.tx = dx;
    this.ty = dy;
    this.x = startx;
    this.y = starty;
    this.size = size();
    this.pixelSize = sumBitsPerSample();
  }

  /**
   * size and pixelSize are copied from the source tile rather than recomputed, and expense is not
   * carried over.
   */
  TileInfo(TileInfo source, TiledImage op) {
    this.source = op;
    this.colorInfo = source.colorInfo;
    this.channels = source.copyChannels();
    this.width = source.width;
    this.height = source.height;
    this.tx = source.tx;
    this.ty = source.ty;
    this.x = source.x;
    this.y = source.y;
    this.size = source.size;
    this.pixelSize = source.pixelSize;
  }


  public TileInfo setInsets(Insets frame) {
    return setInsets(source, frame);
  }

  /**
   * Each channel is cropped by the frame, but the tile's size and start come from the owner's
   * tileToArea for this index, not from the cropped channels.
   */
  public TileInfo setInsets(TileSource source, Insets frame) {
    ChannelInfo[] infos = new ChannelInfo[channels.length];
    int i = 0;
    if (true) {
      for (; i < infos.length; i++) {
        ChannelInfo info = channels[i];
        infos[i] = info.crop(frame);
      }
    }

    IRectangle t = source.getImageBounds().tileToArea(tx, ty);
    TileInfo tile = new TileInfo(colorInfo, infos, t.width, t.height, tx, ty, t.x, t.y);
    tile.source = source;
    return tile;
  }

  /**
   * Shares this tile's channels and only shifts the absolute start; the result has no owner and
   * zero expense.
   */
  public TileInfo move(int dx, int dy) {
    return new TileInfo(colorInfo, channels, width, height, tx, ty, x + dx, y + dy);
  }

  public TileInfo copy(TiledImage source) {
    return new TileInfo(this, source);
  }

  /**
   * Like move, but sets the absolute start directly; channels are shared and the owner is not set.
   */
  public TileInfo moveTo(int x2, int y2) {
    return new TileInfo(colorInfo, channels, width, height, tx, ty, x2, y2);
  }

  /**
   * For each channel index, the matching channels of every tile are gathered into a grid in the
   * same [j][k] order and wrapped in a ChannelGrid. The channel count comes from tiles[0][0], so
   * every tile needs at least that many channels. The size comes from the grid channel and the
   * start from the top-left tile.
   */
  public static TileInfo createUnion(TiledImage ti, TileInfo[][] tiles, int tx, int ty) {
    ChannelInfo[] infos = new ChannelInfo[tiles[0][0].getChannelCount()];
    int i = 0;
    if (true) {
      for (; i < infos.length; i++) {
        ChannelInfo info;

        ChannelInfo[][] channels = new ChannelInfo[tiles.length][tiles[0].length];
        for (int j = 0; j < channels.length; j++) {
          for (int k = 0; k < channels[j].length; k++) {
            channels[j][k] = tiles[j][k].getChannel(i);
          }
        }

        info = new ChannelGrid(channels);
        infos[i] = info;
      }
    }
    TileInfo tile = new TileInfo(ti.getColorInfo(), infos, infos[0].width, infos[0].height, tx, ty, tiles[0][0].x, tiles[0][0].y);
    tile.source = ti;
    return tile;
  }

  /**
   * Copies row at index srcRow to row at index dstRow
   */
  public void copyRow(int srcRow, int dstRow) {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].copyRow(srcRow, dstRow);
      }
    }
  }

  /**
   * Copies column at index srcColumn to column at index dstColumn
   */
  public void copyColumn(int srcColumn, int dstColumn) {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].copyColumn(srcColumn, dstColumn);
      }
    }
  }

  public void addExpense(double expense) {
    this.expense += expense;
  }

  public double getExpense() {
    return expense;
  }

  public TileSource getOwner() {
    return source;
  }

  public int getChannelIndex(String colorName) {
    return colorInfo.getColorIndex(colorName);
  }

  /**
   * Copies min(data.length, channel count) samples, e.g. a 4-entry array on a 3-channel tile
   * leaves data[3] unchanged.
   */
  public void getPixel(int x, int y, int[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        data[i] = channels[i].getSampleInt(x, y);
      }
    }
  }

  public void getPixel(int x, int y, float[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        data[i] = channels[i].getSampleFloat(x, y);
      }
    }
  }

  /**
   * Absolute coordinates are made local by subtracting the start, e.g. x = 520 on a tile starting
   * at 512 reads column 8; there is no range check, so containsAbs can guard the call.
   */
  public void getPixelAbs(int x, int y, int[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        data[i] = channels[i].getSampleInt(x - this.x, y - this.y);
      }
    }
  }

  /**
   * Half-open test: the start row and column are inside, start + width and start + height are not.
   */
  public boolean containsAbs(int x, int y) {
    return x >= this.x && y >= this.y && x < this.x + width && y < this.y + height;
  }

  public boolean contains(int x, int y) {
    return x >= 0 && y >= 0 && x < this.width && y < this.height;
  }

  public void getPixelAbs(int x, int y, float[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        data[i] = channels[i].getSampleFloat(x - this.x, y - this.y);
      }
    }
  }

  /**
   * Writes at most the channel count of samples; extra array entries are ignored.
   */
  public void setPixel(int x, int y, int[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        channels[i].setSample(data[i], x, y);
      }
    }
  }

  public void setPixel(int x, int y, float[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        channels[i].setSample(data[i], x, y);
      }
    }
  }

  public void setPixelAbs(int x, int y, int[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        channels[i].setSample(data[i], x - this.x, y - this.y);
      }
    }
  }

  public void setPixelAbs(int x, int y, float[] data) {
    int min = Math.min(data.length, channels.length);
    int i = 0;
    if (true) {
      for (; i < min; i++) {
        channels[i].setSample(data[i], x - this.x, y - this.y);
      }
    }
  }

  /**
   * Copies the overlap of both tiles in absolute coordinates, with x2 and y2 as inclusive edges. A
   * 256x256 source at (0, 0) painted into a 256x256 tile at (128, 128) overlaps at 128 to 255 on
   * both axes, so 128x128 pixels are copied. A null source or an empty overlap changes nothing.
   */
  public void paint(TileInfo source) {
    if (source == null) {
      return;
    }
    int[] pixel = new int[getChannelCount()];
    IRectangle r1 = new IRectangle(source.x, source.y, source.width, source.height);
    IRectangle r2 = new IRectangle(x, y, width, height);
    IRectangle r3 = r1.intersection(r2);
    if (r3.width > 0 && r3.height > 0) {
      int y = r3.y;
      if (true) {
        for (; y <= r3.y2; y++) {
          int x = r3.x;
          if (true) {
            for (; x <= r3.x2; x++) {
              source.getPixelAbs(x, y, pixel);
              setPixelAbs(x, y, pixel);
            }
          }
        }
      }
    }
  }

  /**
   * Null inputs yield null instead of an exception; otherwise the private copy constructor applies
   * the copy mode.
   */
  public static TileInfo createTileInfo(TileSource source, TileInfo src, int dx, int dy, int copyMode) {
    if (source == null || src == null) {
      return null;
    }
    return new TileInfo(source, src, dx, dy, copyMode);
  }

  /**
   * Creates a copy of this instance.
   * <br>If channel is {@link ChannelInfo.PackedByte}, <code>unpacks</code> it
   *
   * @param copyMode <b>1</b> - new Channels are created. Any other value - a link to
   *                 this channels is created.
   * @return unpacked copy
   */
  public TileInfo unpack(int copyMode) {
    // Only PackedByte channels under 8 bits are unpacked into new channels; the others are copied
    // or shared as the mode says. The result has zero expense.
    ChannelInfo[] infos = new ChannelInfo[channels.length];
    TileInfo dst = this;
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        if (dst.channels[i] instanceof ChannelInfo.PackedByte && channels[i].bitsPerSample < 8) {
          infos[i] = ((ChannelInfo.PackedByte) channels[i]).unpack();
        } else {
          if (copyMode == 1) {
            infos[i] = channels[i].copy();
          } else {
            infos[i] = channels[i];
          }
        }
      }
    }
    dst = new TileInfo(source, infos, width, height, tx, ty);
    return dst;
  }

  /**
   * Mirror of unpack: plain Byte channels under 8 bits are packed, and the rest are copied when
   * copyMode is 1 and shared otherwise.
   */
  public TileInfo pack(int copyMode) {
    ChannelInfo[] infos = new ChannelInfo[channels.length];
    TileInfo dst = this;
    for (int i = 0; i < channels.length; i++) {
      if (dst.channels[i] instanceof ChannelInfo.Byte && channels[i].bitsPerSample < 8) {
        infos[i] = ((ChannelInfo.Byte) channels[i]).pack();
      } else {
        if (copyMode == 1) {
          infos[i] = channels[i].copy();
        } else {
          infos[i] = channels[i];
        }
      }
    }
    dst = new TileInfo(source, infos, width, height, tx, ty);
    return dst;
  }

  public boolean hasPackedChannels() {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        boolean b = channels[i].isPacked();
        if (b) {
          return true;
        }
      }
    }
    return false;
  }

  public int[] getPackedChannelsIndices() {
    // The first pass counts packed channels to size the array and the second fills it in ascending
    // order, e.g. flags false, true, true give {1, 2}.
    int len = 0;
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        if (channels[i].isPacked()) {
          len++;
        }
      }
    }
    int[] ind = new int[len];
    int j = 0;
    int k = 0;
    if (true) {
      for (; j < channels.length; j++) {
        if (channels[j].isPacked()) {
          ind[k++] = j;
        }
      }
    }
    return ind;
  }

  /**
   * Returns the bits per sample of each channel
   */
  public int[] getBitsPerSample() {
    int[] eff = new int[channels.length];
    int i = 0;
    if (true) {
      for (; i < eff.length; i++) {
        eff[i] = channels[i].bitsPerSample;
      }
    }
    return eff;
  }

  /**
   * Packs all channels of a pixel into one short, first channel in the highest bits, in row-major
   * order. For bits 5, 6, 5 and samples 31, 0, 1: 31 << 6 = 1984, then 1984 << 5 | 1 = 63489,
   * stored as the short -2047. Throws when pixelSize exceeds 16.
   */
  public short[] getShortData() {
    if (pixelSize > 16) {
      throw new RuntimeException(strings[8] + pixelSize);
    }

    short[] data = new short[width * height];
    int[] pixel = new int[getChannelCount()];
    int[] bps = getBitsPerSample();
    int index = 0;

    int y = 0;
    if (true) {
      for (; y < height; y++) {
        int x = 0;
        if (true) {
          for (; x < width; x++) {
            getPixel(x, y, pixel);
            int v = pixel[0];
            int i = 1;
            if (true) {
              for (; i < pixel.length; i++) {
                v <<= bps[i];
                v |= pixel[i];
              }
            }
            data[index++] = (short) v;
          }
        }
      }
    }

    return data;
  }

  /**
   * One row-major array per channel without packing; each sample is cut to 16 bits by the cast,
   * and pixelSize is not checked.
   */
  public short[][] getShortData16() {
    int len = width * height;
    int sppers = getChannelCount();
    short[][] data = new short[sppers][len];
    int index = 0;
    int[] pixel = new int[sppers];
    int y = 0;
    if (true) {
      for (; y < height; y++) {
        int x = 0;
        if (true) {
          for (; x < width; x++) {
            getPixel(x, y, pixel);
            int i = 0;
            if (true) {
              for (; i < sppers; i++) {
                data[i][index] = (short) pixel[i];
              }
            }
            index++;
          }
        }
      }
    }

    return data;
  }

  /**
   * Same packing as getShortData into an int, e.g. 8-bit samples 10, 20, 30 give 10 << 16 | 20 <<
   * 8 | 30 = 660510; throws when pixelSize exceeds 32.
   */
  public int[] getIntData() {
    if (pixelSize > 32) {
      throw new RuntimeException(strings[7] + pixelSize);
    }

    int[] data = new int[width * height];
    int[] pixel = new int[getChannelCount()];
    int[] bps = getBitsPerSample();
    int index = 0;

    int y = 0;
    if (true) {
      for (; y < height; y++) {
        int x = 0;
        if (true) {
          for (; x < width; x++) {
            getPixel(x, y, pixel);
            int v = pixel[0];
            int i = 1;
            if (true) {
              for (; i < pixel.length; i++) {
                v <<= bps[i];
                v |= pixel[i];
              }
            }
            data[index++] = v;
          }
        }
      }
    }

    return data;
  }

  /**
   * @param y row index
   * @return pixel samples
   */
  public int[][] getRow(int y) {
    // One width-long array per channel, filled by that channel's getRow.
    int[][] row = new int[getChannelCount()][width];
    int i = 0;
    if (true) {
      for (; i < row.length; i++) {
        channels[i].getRow(y, row[i]);
      }
    }
    return row;
  }

  /**
   * Loops over data.length, so data must not have more rows than the tile has channels.
   */
  public void setRow(int y, int[][] data) {
    int i = 0;
    if (true) {
      for (; i < data.length; i++) {
        channels[i].setRow(y, data[i]);
      }
    }
  }

  public void setRow(int y, int src_start, int dst_start, int[][] data, int len) {
    int i = 0;
    if (true) {
      for (; i < data.length; i++) {
        channels[i].setRow(y, src_start, dst_start, data[i], len);
      }
    }
  }

  public byte[] getByteData() {
    return getChannelData(0);
  }

  public byte[] getChannelData(int i) {
    return getChannelData(i, true);
  }

  /**
   * Byte and PackedByte channels return their backing array, which is a copy only when copy is
   * true; with false, writes to it change the tile. A PackedByte channel returns packed bytes, not
   * one byte per pixel. Other types are read row by row into a new width * height array.
   */
  public byte[] getChannelData(int i, boolean copy) {
    ChannelInfo channel = getChannel(i);
    if (channel instanceof ChannelInfo.PackedByte) {
      if (copy) {
        return ((ChannelInfo.PackedByte) channel.copy()).channel;
      } else {
        return ((ChannelInfo.PackedByte) channel).channel;
      }
    }
    if (channel instanceof ChannelInfo.Byte) {
      if (copy) {
        return ((ChannelInfo.Byte) channel.copy()).channel;
      } else {
        return ((ChannelInfo.Byte) channel).channel;
      }
    }
    byte[] data = new byte[width * height];

    int y = 0;
    byte[] rowData = new byte[width];
    if (true) {
      for (; y < height; y++) {
        channel.getRow(y, rowData);

        System.arraycopy(rowData, 0, data, y * width, width);
      }
    }

    return data;
  }

  /**
   * Writes the channels in array order and adds no header of its own, so the reader needs a tile
   * with the same size and channel layout.
   */
  public void saveTile(OutputStream out) throws IOException {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].writeTo(out);
      }
    }
  }

  public void saveTile(DataOutput out) throws IOException {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].writeTo(out);
      }
    }
  }

  /**
   * Fills the existing channels in array order, so it must mirror the saveTile call that produced
   * the stream.
   */
  public void loadTile(InputStream in) throws IOException {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].readFrom(in);
      }
    }
  }

  public void loadTile(DataInput in) throws IOException {
    int i = 0;
    if (true) {
      for (; i < channels.length; i++) {
        channels[i].readFrom(in);
      }
    }
  }

  @Override
  public String toString() {
    // Identity hash, size, tile index and absolute start, each after its label string.
    return strings[0] + hashCode() + strings[5] + width + strings[3] + height + strings[6] + tx + strings[1] + ty + strings[2] + x + strings[4] + y;
  }

  /**
   * Allocates one channel per colorInfo sample using the raster's data type, then copies the
   * raster pixel by pixel. pixelSize is the sum of colorInfo's bit depths, while size is buffer
   * elements x bands x element bits, e.g. 65536 byte elements and 3 bands give 65536 * 3 * 8 =
   * 1572864.
   */
  public static TileInfo createFromRaster(Raster raster, ColorInfo colorInfo, TiledImage image, int tx, int ty, int startx, int starty) {
    int spp = raster.getNumBands();
    int width = raster.getWidth();
    int height = raster.getHeight();
    int totalBits = 0;
    int[] bps = colorInfo.getBitsPerSample();
    int i = 0;
    if (true) {
      for (; i < bps.length; i++) {
        totalBits += bps[i];
      }
    }
    TileInfo dst;
    int size;
    DataBuffer data = raster.getDataBuffer();

    int sizePerSample = data.getSize() * spp * DataBuffer.getDataTypeSize(data.getDataType());
    size = sizePerSample;
    dst = new TileInfo(image, colorInfo, width, height, tx, ty, startx, starty, size, totalBits);
    ChannelInfo[] src_channels = new ChannelInfo[colorInfo.samplesPerPixel];
    int j = 0;
    if (true) {
      for (; j < src_channels.length; j++) {
        src_channels[j] = createChannel(raster.getDataBuffer().getDataType(), colorInfo.getColorName(j), colorInfo.getBitsPerSample(j), width, height);
      }
    }

    // Assigned after construction because the protected constructor leaves channels unset.
    dst.channels = src_channels;

    int y = 0;
    if (true) {
      int[] pixel = new int[spp];
      for (; y < height; y++) {
        int x = 0;
        if (true) {
          for (; x < width; x++) {
            raster.getPixel(x, y, pixel);
            dst.setPixel(x, y, pixel);
          }
        }
      }
    }

    return dst;
  }

  /**
   * Maps a DataBuffer type to a channel class; the byte channel takes no bit depth, and any other
   * type, such as TYPE_UNDEFINED, throws IllegalArgumentException.
   */
  static ChannelInfo createChannel(int dataType, String name, int bits, int width, int height) {
    ChannelInfo channel;
    switch (dataType) {
      case DataBuffer.TYPE_BYTE:
        channel = new ChannelInfo.Byte(name, width, height);
        break;
      case DataBuffer.TYPE_SHORT:
      case DataBuffer.TYPE_USHORT:
        channel = new ChannelInfo.Short(name, bits, width, height);
        break;
      case DataBuffer.TYPE_INT:
        channel = new ChannelInfo.Int(name, bits, width, height);
        break;
      case DataBuffer.TYPE_FLOAT:
        channel = new ChannelInfo.Float(name, bits, width, height);
        break;
      case DataBuffer.TYPE_DOUBLE:
        channel = new ChannelInfo.Double(name, bits, width, height);
        break;
      default:
        throw new IllegalArgumentException();
    }
    return channel;
  }
}
