/*
 * Runs a java.awt BufferedImageOp over a tiled image one tile at a time. For each tile, createTile
 * wraps the source tile's channel arrays in a DataBuffer. It pairs that buffer with a sample model
 * and a component colour model derived from the image's colour info. It does the same for a new
 * empty destination tile. The op's filter call therefore writes straight into the destination
 * tile's channel arrays, and that tile is returned.
 */
package com.cytania.reader.pro.op.jb;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants.CS;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;

import java.awt.Point;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.ComponentSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 * Applies a BufferedImageOp to each tile
 */
public class IBufferedImageOp extends SingleSourceImageOp {
  BufferedImageOp bufferedImageOp;

  private static final String errorMessagePrefix = decode("");

  public IBufferedImageOp(TiledImage src, BufferedImageOp op) {
    super(src);

    this.bufferedImageOp = op;
  }

  // reverses the XOR obfuscation of string constants
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on the character position modulo 5, so the same five keys repeat
      // across the string.
      switch (i % 5) {
        case 0:
          key = 20;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 104;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 114;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // The result is interned, so equal decoded strings share one instance.
    return new String(chars).intern();
  }


  SampleModel createSampleModel(TileInfo tile) {

    // Multi-sample pixels are modelled either packed into one element or as one bank per sample.
    if (colorInfo.samplesPerPixel > 1) {
      if (colorInfo.getBitsPerSample(0) < 8) {
        int dataBitOffset = colorInfo.getBitsPerSample(0);
        // For any positive bit count d this reduces to tile.width. For example, d = 4 and width 10
        // give (40 + 3) / 4 = 10.
        int scanlineStride = (dataBitOffset * tile.width + dataBitOffset - 1) / dataBitOffset;
        // There is one mask per pixel slot in a byte, each shifted by bitsPerPixel. For example, 2
        // bits per pixel gives four masks: 0x3, 0xC, 0x30 and 0xC0.
        int[] bitMasks = new int[8 / colorInfo.bitsPerPixel];
        int m = (1 << colorInfo.bitsPerPixel) - 1;

        for (int i = 0; i < bitMasks.length; i++) {
          bitMasks[i] = m;
          m <<= colorInfo.bitsPerPixel;
        }
        return new SinglePixelPackedSampleModel(tile.getDataType(), tile.width, tile.height, scanlineStride, bitMasks);
      } else {
        int dataBitOffset = colorInfo.getBitsPerSample(0);
        int scanlineStride = (dataBitOffset * tile.width + dataBitOffset - 1) / dataBitOffset;
        // Each band lives in its own bank at offset 0, which matches createDataBuffer putting one
        // channel per bank.
        int[] bankIndices = new int[colorInfo.samplesPerPixel];
        int[] bandOffsets = new int[colorInfo.samplesPerPixel];
        for (int i = 0; i < bankIndices.length; i++) {
          bankIndices[i] = i;
          bandOffsets[i] = 0;
        }
        return new BandedSampleModel(tile.getDataType(), tile.width, tile.height, scanlineStride, bankIndices,
            bandOffsets);
      }
    } else {
      // Single-sample data of 1, 2 or 4 bits packs several pixels per element. Any other depth
      // stores one sample per element, with pixel stride 1 and scanline stride equal to the tile
      // width.
      switch (colorInfo.bitsPerPixel) {
        case 1:
        case 2:
        case 4:
          return new MultiPixelPackedSampleModel(tile.getDataType(), tile.width, tile.height, colorInfo.bitsPerPixel);
        default:
          return new ComponentSampleModel(tile.getDataType(), tile.width, tile.height, 1, tile.width, new int[1]);
      }
    }
  }

  DataBuffer createDataBuffer(TileInfo tile) {
    // Each bank is the tile's own channel array, not a copy, so the raster reads and writes the
    // tile directly. The channel class must match the data type, otherwise the cast throws
    // ClassCastException.
    switch (tile.getDataType()) {
      case DataBuffer.TYPE_BYTE: {
        byte[][] banks = new byte[colorInfo.samplesPerPixel][];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
          banks[i] = ((ChannelInfo.Byte) tile.getChannel(i)).channel;
        }
        return new DataBufferByte(banks, banks[0].length * banks.length);
      }
      case DataBuffer.TYPE_USHORT: {
        short[][] banks = new short[colorInfo.samplesPerPixel][];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
          banks[i] = ((ChannelInfo.Short) tile.getChannel(i)).channel;
        }
        return new DataBufferShort(banks, banks[0].length * banks.length);
      }
      case DataBuffer.TYPE_INT: {
        int[][] banks = new int[colorInfo.samplesPerPixel][];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
          banks[i] = ((ChannelInfo.Int) tile.getChannel(i)).channel;
        }
        return new DataBufferInt(banks, banks[0].length * banks.length);
      }
      case DataBuffer.TYPE_FLOAT: {
        float[][] banks = new float[colorInfo.samplesPerPixel][];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
          banks[i] = ((ChannelInfo.Float) tile.getChannel(i)).channel;
        }
        return new DataBufferFloat(banks, banks[0].length * banks.length);
      }
      case DataBuffer.TYPE_DOUBLE: {
        double[][] banks = new double[colorInfo.samplesPerPixel][];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
          banks[i] = ((ChannelInfo.Double) tile.getChannel(i)).channel;
        }
        return new DataBufferDouble(banks, banks[0].length * banks.length);
      }
      default:
        // Data types other than byte, ushort, int, float and double are rejected, with the type
        // code appended to the message.
        throw new IllegalArgumentException(errorMessagePrefix + tile.getDataType());
    }

  }

  @Override
  public TileInfo createTile(TileInfo[] sourceTiles, int tileX, int tileY) {
    // Only the first source tile is used.
    TileInfo srcTile = sourceTiles[0];
    // The destination tile is created empty, and its channel arrays become the filter's output
    // below.
    TileInfo dstTile = createEmptyTile(tileX, tileY);

    SampleModel sm = createSampleModel(srcTile);
    ColorModel cm = createColorModel(colorInfo, srcTile);
    DataBuffer buffer = createDataBuffer(srcTile);
    WritableRaster raster = Raster.createWritableRaster(sm, buffer, new Point(0, 0));
    BufferedImage src = new BufferedImage(cm, raster, false, null);

    //--- output raster
    buffer = createDataBuffer(dstTile);
    // The destination models are derived from dstTile, so its size and data type may differ from
    // the source tile's.
    raster = Raster.createWritableRaster(createSampleModel(dstTile), buffer, new Point(0, 0));
    BufferedImage dst = new BufferedImage(createColorModel(colorInfo, dstTile), raster, false, null);

    // filter writes through the raster into dstTile's channel arrays, which is why dstTile can be
    // returned without copying.
    bufferedImageOp.filter(src, dst);
    return dstTile;
  }


  /**
   * Greyscale maps to the gray colour space and every other colour space maps to sRGB. Alpha, when
   * present, is not premultiplied and makes the model translucent.
   */
  private static ColorModel createColorModel(ColorInfo colorInfo, TileInfo tile) {
    return new ComponentColorModel(
        ColorSpace.getInstance(colorInfo.colorSpace == CS.GREYSCALE ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB), colorInfo.getBitsPerSample(), colorInfo.hasAlpha(), false,
        colorInfo.hasAlpha() ? Transparency.TRANSLUCENT : Transparency.OPAQUE, tile.getDataType());
  }

}
