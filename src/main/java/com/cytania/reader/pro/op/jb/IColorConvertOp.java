package com.cytania.reader.pro.op.jb;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * Color conversion based on ColorConvertOp
 */
public class IColorConvertOp extends IRasterOp {
  int[] componentBits = new int[]{8, 8, 8};
  ColorModel srcColorModel, destColorModel;
  WritableRaster srcRaster, destRaster2;
  ColorConvertOp convertOp;


  public IColorConvertOp(TiledImage src, ColorSpace srcColorSpace, ColorSpace destColorSpace) {
    super(src, new ColorConvertOp(srcColorSpace, destColorSpace, null));
    destColorModel = new ComponentColorModel(destColorSpace, componentBits, false, false, Transparency.OPAQUE,
        DataBuffer.TYPE_BYTE);
    srcColorModel = new ComponentColorModel(srcColorSpace, componentBits, false, false, Transparency.OPAQUE,
        DataBuffer.TYPE_BYTE);
    //color model with destination color model and Raster with stride exactly equal to tile size
    destRaster2 = destColorModel.createCompatibleWritableRaster(imageBounds.tileWidth, imageBounds.tileHeight);
    //color model with source color model and Raster with stride exactly equal to tile size
    srcRaster = srcColorModel.createCompatibleWritableRaster(imageBounds.tileWidth, imageBounds.tileHeight);
    convertOp = new ColorConvertOp(destColorSpace, srcColorSpace, null);
  }

  /**
   * The colour conversion takes the three colour bands only.
   */
  @Override
  WritableRaster createRaster(TileInfo source) {
    return new BufferedImage(source.width, source.height, BufferedImage.TYPE_INT_RGB).getRaster();
  }

  /**
   * @see com.cytania.reader.pro.op.jb.IRasterOp#doFilter()
   */
  public Raster doFilter() {
    convertOp.filter(srcRaster, destRaster2);
    return destRaster2;
  }

  protected ColorModel createDstColorModel(ICC_Profile dstProfile) {
    ColorSpace dstColorSpace = new ICC_ColorSpace(dstProfile);
    return new ComponentColorModel(dstColorSpace, componentBits, false, false, Transparency.OPAQUE,
        DataBuffer.TYPE_BYTE);
  }
}
