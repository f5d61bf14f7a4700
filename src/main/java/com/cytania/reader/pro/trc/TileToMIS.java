/*
 * Turns decoded image tiles into AWT Images backed by an in-memory pixel buffer. The static
 * factory picks a subclass from the color space code, and each subclass's create() allocates
 * either an int buffer of packed ARGB or a byte buffer read through its own color model. setTile
 * copies a tile into that buffer through copy/setPixel and then calls newPixels on the
 * MemoryImageSource. getImage builds that source and the Image lazily, so getImage must run before
 * the first setTile. Because the source is animated, the same Image shows each later tile.
 */
package com.cytania.reader.pro.trc;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

/**
 * Base for the converters: it holds the single pixel buffer and the lazily built source, image and
 * color model. Subclasses supply the buffer layout, the per-pixel write, the color model and the
 * scanline length.
 */
abstract class TileToMIS {

  private final static String[] STRINGS = {
    decode("", 76, 52, 62, 46, 58),
    decode("", 76, 52, 62, 46, 58),
    decode("", 76, 52, 62, 46, 58)
  }
  ;

  /**
   * XORs each character with one of five key values, chosen by its position modulo 5.
   */
  static String decode(String s, int k0, int k1, int k2, int k3, int k4) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // Position i uses key k(i % 5); for example, the character at index 7 takes k2 and the one
      // at index 10 takes k0.
      switch (i % 5) {
        case 0:
          key = k0;
          break;
        case 1:
          key = k1;
          break;
        case 2:
          key = k2;
          break;
        case 3:
          key = k3;
          break;
        default:
          key = k4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning makes equal decoded texts share one String instance.
    return new String(chars).intern();
  }

  /**
   * Codes 1, 8, 9, 12 and 13 each map to a converter, and any other code throws with STRINGS[0]
   * followed by the code. For 12, useGrayTo8 is checked on every call, so the choice can differ
   * between calls.
   */
  public static TileToMIS create(ColorInfo ci, ImageBounds bounds) {
    switch (ci.colorSpace) {
      case 1:
        return new BinaryTo8(ci, bounds);
      case 8:
        return new GrayTo8(ci, bounds);
      case 9:
        return new RGB(ci, bounds);
      case 12:
        if (useGrayTo8()) {
          return new GrayTo8(ci, bounds);
        } else {
          return new Gray(ci, bounds);
        }
      case 13:
        return new IndexedToRGB(ci, bounds);
      default:
        throw new RuntimeException(STRINGS[0] + ci.colorSpace);
    }

  }


  /**
   * tileWidth and tileHeight size every buffer and set the clipping limits in copy.
   */
  ImageBounds bounds;

  /**
   * null, if data is stored into bdata
   */
  protected int[] idata;
  /**
   * null, if data is stored in idata
   */
  protected byte[] bdata;
  int[] indexes;
  final ColorInfo info;

  /**
   * create() runs here, before any subclass constructor body, so an override may rely only on
   * info, indexes and bounds. A subclass field declared with an initializer would be reset after
   * create() returns.
   */
  TileToMIS(ColorInfo info, int[] indexes, ImageBounds bounds) {
    this.info = info;
    this.indexes = indexes;
    this.bounds = bounds;
    create();
  }

  TileToMIS(ColorInfo ci, ImageBounds bounds) {
    this(ci, ColorInfo.getIndexes(ci.colorSpace, ci), bounds);
  }

  /**
   * Each pixel is read and moved by the tile's x/y origin, and anything outside the tile bounds is
   * skipped. For example, with x = -2 the first two columns are dropped and column 2 lands at px
   * 0.
   */
  protected void copy(TileInfo unpacked) {
    int startX = unpacked.x;
    int startY = unpacked.y;

    int[] data = new int[unpacked.getChannelCount()];
    for (int y = 0; y < unpacked.height; y++) {
      for (int x = 0; x < unpacked.width; x++) {
        unpacked.getPixel(x, y, data);
        int px = x + startX;
        int py = y + startY;
        if (px < 0 || py < 0 || px >= bounds.tileWidth || py >= bounds.tileHeight) {
          continue;
        }
        setPixel(px, py, data);
      }
    }
  }

  abstract public void setPixel(int x, int y, int[] pixel);

  protected abstract void create();

  /**
   * imageSource is only created by getImage, so getImage has to be called first.
   */
  public void setTile(TileInfo unpacked) {
    copy(unpacked);
    imageSource.newPixels();
  }

  public Image getImage() {
    if (image == null) {
      loadImage();
    }
    return image;
  }


  private Image image;

  /**
   * An existing source is reused, so a rebuilt image shares the same buffer.
   */
  private void loadImage() {
    if (imageSource == null) {
      imageSource = createMIS();
    }
    image = Toolkit.getDefaultToolkit().createImage(imageSource);
  }

  private MemoryImageSource imageSource;

  /**
   * The byte path is read through the subclass color model. The int path uses MemoryImageSource's
   * default RGB model, so ints are read as ARGB. Both use tileWidth as the scan length because
   * each pixel takes one array element. Animation lets newPixels push buffer changes to consumers.
   */
  protected MemoryImageSource createMIS() {
    MemoryImageSource mis;
    if (bdata != null) {
      mis = new MemoryImageSource(bounds.tileWidth, bounds.tileHeight,
          getColorModel(), bdata, 0, bounds.tileWidth);
    } else if (idata != null)  {
      mis = new MemoryImageSource(bounds.tileWidth, bounds.tileHeight,
          idata, 0, bounds.tileWidth);
    } else {
      throw new RuntimeException();
    }
    mis.setAnimated(true);
    return mis;
  }

  protected abstract int getScanline();

  private ColorModel colorModel;

  /**
   * Built once on first request and cached.
   */
  public ColorModel getColorModel() {
    if (colorModel == null) {
      colorModel = createColorModel();
    }
    return colorModel;
  }

  protected abstract ColorModel createColorModel();

  /**
   * Packs each pixel's channel samples into one int, placing every sample at the lowest bit of its
   * channel mask.
   */
  public static class RGB extends TileToMIS {
    final boolean hasAlpha;
    final int bitsPerSample[];
    final int[] masks;

    int redIndex, greenIndex, blueIndex, alphaIndex;
    int redShift, greenShift, blueShift, alphaShift;

    /**
     * Channel positions are looked up by COLOR_KEYS, and each shift comes from that channel's
     * mask. The alpha shift is only computed when alpha is present.
     */
    public RGB(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
      hasAlpha = ci.hasAlpha();
      bitsPerSample = ci.getBitsPerSample();
      masks = ci.getMasks();
      redIndex = ci.getColorIndex(COLOR_KEYS[0]);
      greenIndex = ci.getColorIndex(COLOR_KEYS[1]);
      blueIndex = ci.getColorIndex(COLOR_KEYS[2]);
      alphaIndex = ci.getColorIndex(COLOR_KEYS[3]);
      if (hasAlpha) {
        alphaShift = trailingZeros(masks[alphaIndex]);
      }
      redShift = trailingZeros(masks[redIndex]);
      greenShift = trailingZeros(masks[greenIndex]);
      blueShift = trailingZeros(masks[blueIndex]);
    }

    /**
     * Counts the zero bits below the lowest set bit. For example, 0x00FF0000 gives 16.
     */
    int trailingZeros(int mask) {
      int bitIndex = 0;
      while (true) {
        if ((mask & 1) != 0) break;
        mask = mask >> 1;
        bitIndex++;

      }
      return bitIndex;
    }

    protected void create() {
      idata = new int[bounds.tileWidth * bounds.tileHeight];
    }

    /**
     * With redShift 16, a red sample of 0x12 contributes 0x120000, and the green and blue samples
     * are ORed in at their own shifts.
     */
    public void setPixel(int x, int y, int[] rgb) {
      int pix;
      if (!hasAlpha) {
        pix = rgb[redIndex] << redShift | rgb[greenIndex] << greenShift
        | rgb[blueIndex] << blueShift;
        // Without alpha, the top byte is forced to 0xff, so the pixel is opaque under the ARGB
        // model used for int buffers.
        pix = 0xff << 24 | pix;
      } else {
        pix = rgb[alphaIndex] << alphaShift | rgb[redIndex] << redShift
        | rgb[greenIndex] << greenShift | rgb[blueIndex] << blueShift;
      }
      idata[x + y * bounds.tileWidth] = pix;
    }

    protected ColorModel createColorModel() {
      if (hasAlpha) {
        return new DirectColorModel(info.bitsPerPixel, masks[redIndex],
            masks[greenIndex], masks[blueIndex], masks[alphaIndex]);
      } else {
        return new DirectColorModel(info.bitsPerPixel, masks[redIndex],
            masks[greenIndex], masks[blueIndex]);
      }
    }

    private static final String[] COLOR_KEYS = {
      decode("", 127, 111, 70, 49, 45),
      decode("", 127, 111, 70, 49, 45),
      decode("", 127, 111, 70, 49, 45),
      decode("", 127, 111, 70, 49, 45)
    };

    protected int getScanline() {
      return bounds.tileWidth;
    }
  }

  /**
   * Stores one byte per pixel and shows it through an identity gray ramp of 256 entries.
   */
  public static class GrayTo8 extends TileToMIS {

    public GrayTo8(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
    }

    protected void create() {
      bdata = new byte[bounds.tileWidth * bounds.tileHeight];
    }

    @Override
    public void setPixel(int x, int y, int[] pixel) {
      // The cast keeps only the low 8 bits of the sample.
      bdata[y * bounds.tileWidth + x] = (byte) pixel[0];
    }

    @Override
    protected ColorModel createColorModel() {
      byte[] colors = new byte[256];
      for (int i = 0; i < colors.length; i++) {
        colors[i] = (byte) i;
      }
      return new IndexColorModel(8, 256, colors, colors, colors);
    }

    @Override
    protected int getScanline() {
      return bounds.tileWidth;
    }
  }

  public static class IndexedToRGB extends TileToMIS {
    ColorTable colorTable;

    public IndexedToRGB(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
    }

    /**
     * colorTable is set inside create() because create() runs from the base constructor.
     */
    protected void create() {
      colorTable = info.colorTable;
      idata = new int[bounds.tileWidth * bounds.tileHeight];
    }

    @Override
    public void setPixel(int x, int y, int[] pixel) {
      // The palette index in channel 0 becomes a packed RGB int through the color table.
      idata[y * bounds.tileWidth + x] = colorTable.getRGB(pixel[0]);
    }

    @Override
    protected ColorModel createColorModel() {
      return ColorModel.getRGBdefault();
    }

    @Override
    protected int getScanline() {
      return bounds.tileWidth;
    }
  }

  public static class Indexed extends Gray {
    ColorTable colorTable;

    public Indexed(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
    }

    protected void create() {
      colorTable = info.colorTable;
      bdata = new byte[bounds.tileWidth * bounds.tileHeight * sampleBits / 8];
    }

    protected ColorModel createColorModel() {
      // The entry count is the table's data size divided by its samples per pixel. 8-bit entries
      // are copied as they are. For 16-bit entries only the high byte is kept, so 0xABCD becomes
      // 0xAB.
      int bitsPerEntry = colorTable.getBitsPerSample();
      int size = colorTable.getDataSize() / colorTable.getSamplesPerPixel();
      byte[] r = new byte[size];
      byte[] g = new byte[size];
      byte[] b = new byte[size];
      if (bitsPerEntry == 8) {
        for (int i = 0; i < size; i++) {
          r[i] = (byte) colorTable.getRed(i);
          g[i] = (byte) colorTable.getGreen(i);
          b[i] = (byte) colorTable.getBlue(i);
        }
      }
      if (bitsPerEntry == 16) {
        for (int i = 0; i < size; i++) {
          r[i] = (byte) ((colorTable.getRed(i) >> 8) & 0xff);
          g[i] = (byte) ((colorTable.getGreen(i) >> 8) & 0xff);
          b[i] = (byte) ((colorTable.getBlue(i) >> 8) & 0xff);
        }
      }
      return new IndexColorModel(colorTable.bits, size, r, g, b);
    }
  }

  static final boolean useGrayTo8(){
    // Chooses GrayTo8 when the system property named by STRINGS[2] starts with STRINGS[1].
    return System.getProperty(STRINGS[2]).startsWith(STRINGS[1])?true:false;
  }

  /**
   * Packs 1-, 2-, 4- or 8-bit gray samples into bytes, several samples per byte when the depth is
   * below 8.
   */
  public static class Gray extends TileToMIS {
    private static int[] mask8 = {255};
    private static int[] mask4 = {240, 15};
    private static int[] mask2 = {};
    private static int[] mask1 = {};
    private static int[][] masksByBits = new int[9][];

    static {
      masksByBits[8] = mask8;
      masksByBits[4] = mask4;
      masksByBits[2] = mask2;
      masksByBits[1] = mask1;

    }

    /**
     * bitMasks[n] has the low n bits set; for example, bitMasks[5] is 31.
     */
    private final static int[] bitMasks = new int[9];

    static {
      bitMasks[1] = 1;
      bitMasks[2] = 3;
      bitMasks[3] = 7;
      bitMasks[4] = 15;
      bitMasks[5] = 31;
      bitMasks[6] = 63;
      bitMasks[7] = 127;
      bitMasks[8] = 255;

    }

    private final int[] sampleMasks;
    private final int[] sampleShifts;
    private final int sampleMask;

    final int sampleBits;
    final int samplesPerByte;


    public Gray(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
      // A depth of 7 is widened to 8, and any depth other than 1, 2, 4, 7 or 8 throws.
      sampleBits = validateBitsPerSample(ci);
      samplesPerByte = 8 / sampleBits;
      sampleMasks = masksByBits[sampleBits];
      sampleMask = bitMasks[sampleBits];
      sampleShifts = new int[9];
      // Sub-position i within a byte is shifted by i * sampleBits; for example, at 4 bits the
      // shifts are 0, 4, 8 and so on.
      for (int i = 0; i < sampleShifts.length; i++) {
        sampleShifts[i] = i * sampleBits;
      }
    }

    private int validateBitsPerSample(ColorInfo ci) {
      int bitsPerSample = ci.getBitsPerSample(0);
      switch (bitsPerSample) {
        case 1:
        case 2:
        case 4:
          return bitsPerSample;
        case 7:
        case 8:
          return 8;
      }
      throw new RuntimeException(ERROR_PREFIX + bitsPerSample);
    }

    protected void create() {
      bdata = new byte[bounds.tileWidth * bounds.tileHeight];
    }

    /**
     * samplesPerByte is always 1, 2, 4 or 8, a power of two, so the AND gives offset modulo
     * samplesPerByte. For example, at 4 bits, offset 5 gives byte 2, sub-position 1 and shift 4.
     */
    public void setPixel(int x, int y, int[] rgb) {
      int offset = y * bounds.tileWidth + x;
      int idx = offset / samplesPerByte;
      int sub = offset & (samplesPerByte - 1);
    	bdata[idx] = (byte) (bdata[idx] & sampleMasks[sub] | ((rgb[0] & sampleMask)<<sampleShifts[sub]));
    }

    @Override
    protected void copy(TileInfo unpacked) {
      int startY = unpacked.y;
      unpacked = unpacked.unpack(1);
      byte[] data = unpacked.getChannelData(0, false);
      int offset = startY * bounds.tileWidth;
      // The length is clipped so the copy stops at the end of bdata. For example, with tileWidth
      // 100 and startY 10, the copy starts at offset 1000.
      int len = Math.min(data.length, bdata.length - offset);
      System.arraycopy(data, 0, bdata, offset, len);
    }

    private static final String ERROR_PREFIX = decode("", 80, 5, 62, 123, 26);

    @Override
    protected ColorModel createColorModel() {
      // With whiteIsZero the ramp is reversed, so index 0 shows as 255 (white).
      if (info.whiteIsZero) {
        byte[] bluish = new byte[256];

        for (int i = 0; i < bluish.length; i++) {
          bluish[i] = (byte) (255 - i);
        }
        return new IndexColorModel(8, bluish.length, bluish, bluish, bluish);
      } else {
        byte[] bluish = new byte[256];

        for (int i = 0; i < bluish.length; i++) {
          bluish[i] = (byte) i;
        }
        return new IndexColorModel(8, bluish.length, bluish, bluish, bluish);
      }
    }

    protected int getScanline() {
      // The row length is rounded up to whole bytes; for example, tileWidth 10 at 1 bit gives 2
      // bytes.
      return (bounds.tileWidth * sampleBits + 7) / 8;
    }

  }

  /**
   * Expands 1-bit tiles to one byte per pixel, either 0 or 255.
   */
  public static class BinaryTo8 extends TileToMIS {
    byte[] colors;


    public BinaryTo8(ColorInfo ci, ImageBounds bounds) {
      super(ci, bounds);
    }

    /**
     * colors maps bit values to output bytes. With whiteIsZero, bit 0 becomes 255, and any color
     * space other than 1 is rejected.
     */
    protected void create() {
      colors = new byte[2];
      bdata = new byte[bounds.tileWidth * bounds.tileHeight];
      if (info.colorSpace == 1) {
        if (info.whiteIsZero) {
          colors[0] = (byte) 255;
          colors[1] = (byte) 0;
        } else {
          colors[0] = (byte) 0;
          colors[1] = (byte) 255;
        }
      } else {
        throw new IllegalArgumentException(ERROR_PREFIX + info.colorSpace);
      }
      bitLookup = buildBitLookup();
    }

    byte[][] bitLookup;

    /**
     * Each byte value maps to its 8 pixels, most significant bit first. For example, 0x80 gives
     * colors[1] followed by seven colors[0].
     */
    byte[][] buildBitLookup() {
      byte[][] bitLookup = new byte[256][8];
      for (int i = 0; i < bitLookup.length; i++) {
        byte[] bits = bitLookup[i];
        for (int b = 0; b < 8; b++) {
          bits[7 - b] = colors[(i >> b) & 1];
        }
      }
      return bitLookup;
    }

    /**
     * Each source row holds (width + 7) / 8 packed bytes; for example, width 10 gives 2 bytes.
     * Byte j of row i expands to pixels starting at column j*8 + x of row y + i.
     */
    protected void copy(TileInfo unpacked) {
      int x = unpacked.x;
      int y = unpacked.y;
      int line = (unpacked.width + 7) >>> 3;
      try {
        byte[] plane = unpacked.getByteData();
        for (int i = 0; i < unpacked.height; i++) {
          int y2 = y + i;
          for (int j = 0; j < line; j++) {
            int nextByte = plane[j + i * line] & 0xff;
            int idx = j * 8 + x;
            int bdx = y2 * bounds.tileWidth + idx;
            byte[] bits = bitLookup[nextByte];
            // Pixels past tileWidth are dropped, so a partial last byte does not spill into the
            // next row.
            int max = Math.min(idx + 8, bounds.tileWidth);
            for (int k = 0; idx < max; idx++, k++) {
              bdata[bdx + k] = bits[k];
            }
          }
        }
      } catch (Throwable e) {
      }
    }

    public void setPixel(int x, int y, int[] rgb) {
      // rgb[0] must be 0 or 1, because it indexes the two-entry colors array.
      bdata[y * bounds.tileWidth + x] = colors[rgb[0]];
    }

    private static final String ERROR_PREFIX = decode("", 83, 54, 41, 69, 94);

    @Override
    protected ColorModel createColorModel() {
      // An identity ramp is used because the bytes already hold final gray levels (0 or 255).
      byte[] colors = new byte[256];
      for (int i = 0; i < colors.length; i++) {
        colors[i] = (byte) i;
      }
      return new IndexColorModel(8, 256, colors, colors, colors);
    }

    protected int getScanline() {
      return bounds.tileWidth;
    }
  }
}
