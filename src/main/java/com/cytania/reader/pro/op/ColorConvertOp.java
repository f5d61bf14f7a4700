package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.color.ColorProcessor;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.util.HashMap;

/**
 * TiledImageOp that processes input source with
 * {@link com.cytania.reader.pro.color.ColorProcessor} and stores result in
 * tiles of new TiledImage
 */
public class ColorConvertOp extends SingleSourceImageOp {

  final ColorProcessor processor;

  /**
   * Creates new TiledImage with colorInfo and using default color processor
   * (registered in TileProcessorRegistry).
   * 
   * @param source
   *          source image
   * @param colorInfo
   *          new colorInfo
   */
  public ColorConvertOp(TiledImage source, ColorInfo colorInfo) {
    this(source, colorInfo, null);
  }

  /**
   * Creates new TiledImage with colorInfo and using color processor registered
   * with parameters.
   * 
   * @param source
   *          source image
   * @param colorInfo
   *          new colorInfo
   * @param parms
   *          parameters for {@link ColorProcessor} or null
   */
  public ColorConvertOp(TiledImage source, ColorInfo colorInfo, HashMap<Object, Object> parms) {
    super(source, colorInfo);

    // pass JPEG properties
    if (parms == null) {
      parms = new HashMap<Object, Object>();
    }
    String jpeg = source.getProperty(TileProcessorRegistry.JPEG_PROPS);
    parms.put(TileProcessorRegistry.JPEG_PROPS, jpeg);
    processor = TileProcessorRegistry.getTileProcessor(source.getColorInfo(),
            colorInfo.colorSpace,
            parms);
  }

  @Override
  protected TileInfo processTile(TileInfo ti, int tileX, int tileY) {
    return convertTile(ti, tileX, tileY);
  }

  @Override
  public TileInfo createTile(TileInfo[] sources, final int tx, int ty) {
    return convertTile(sources[0], tx, ty);
  }

  private TileInfo convertTile(TileInfo src, int tx, int ty) {
    TileInfo dst = createEmptyTile(tx, ty);
    processor.processTile(src, dst);
    return dst;
  }

  /**
   * Creates TiledImage that converts source to the default ColorInfo.
   * 
   * Binary, Greyscale and Indexed images are returned unchanged. RGB images
   * will return new TiledImage only if they have alpha channel.
   * 
   * @param source
   *          source image
   * @return source image if is Binary, Greyscale, Indexed or RGB without
   *         alpha, else new TiledImage
   */
  public static TiledImage createFilter(TiledImage source) {
    ColorInfo ci = source.getColorInfo();
    ColorConstants.CS cs = ci.colorSpace;
    switch (cs) {
    case BINARY:
    case GREYSCALE:
    case INDEXED:
      return source;
    case CMYK:
      return new ColorConvertOp(source, ColorInfo.getDefault());
    case RGB:
      if (ci.hasAlpha()) {
        return new SelectChannelsOp(source, new String[]{
                channelNames[1],
                channelNames[0],
                channelNames[2],
                channelNames[3]
        });
      }
      return source;
    case YCC: {
      HashMap<Object, Object> h = new HashMap<Object, Object>();
      h.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
      return new ColorConvertOp(source, ColorInfo.getDefault(), h);
    }
    case YCCK: {
      HashMap<Object, Object> h = new HashMap<Object, Object>();
      h.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
      return new ColorConvertOp(source, ColorInfo.getDefault(), h);
    }
    default:
      return new ColorConvertOp(source, ColorInfo.getDefault());
    }
  }

  private static final String[] channelNames = new String[]{
          decode(""),
          decode(""),
          decode(""),
          decode("")
  };

  // XORs each char with a repeating 5-value key
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int k;
      switch (i % 5) {
      case 0:
        k = 112;
        break;
      case 1:
        k = 71;
        break;
      case 2:
        k = 98;
        break;
      case 3:
        k = 79;
        break;
      default:
        k = 3;
        break;
      }
      cs[i] = (char) (cs[i] ^ k);
    }
    return new String(cs).intern();
  }
}
