package com.cytania.reader.pro.op.jb;

import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.op.SingleSourceImageOp;

import java.awt.image.BufferedImage;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;

/**
 * Applies a RasterOp to each tile, passing the pixels through intermediate
 * packed RGB rasters
 */
public class IRasterOp extends SingleSourceImageOp {

  /**
   * The operation applied to every tile; it works on packed RGB (ARGB with alpha) data in rasters of the source tile's size.
   */
  RasterOp rasterOp;

  public IRasterOp(TiledImage image, RasterOp rasterOp) {
    super(image);
    this.rasterOp = rasterOp;
  }

  WritableRaster createRaster(TileInfo source) {
    return new BufferedImage(source.width, source.height, colorInfo.hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB).getRaster();
  }

  @Override
  public TileInfo createTile(TileInfo[] args, int tileX, int tileY) {
    // Only the first source image is read.
    TileInfo source = args[0];
    TileInfo destTile = createEmptyTile(tileX, tileY);
    // Tiles with three or more samples go through the RGB path. When MODE is nonzero, the grey
    // pass also runs afterwards on the same tiles.
    if(colorInfo.samplesPerPixel >= 3) {
      filterRGB(source, destTile);
      if(MODE == 0) return destTile;
    }
    filterGrey(source, destTile);
    return destTile;
  }

  protected void filterRGB(TileInfo source, TileInfo destTile) {
    int height = source.height;
    int width = source.width;
    int alpha = colorInfo.hasAlpha() ? colorInfo.samplesPerPixel - 1 : -1;
    WritableRaster sourceRaster = createRaster(source);
    int[] scanline = new int[width];
    for (int y = 0; y < height; y++) {
      int[][] srcRow = source.getRow(y);
      for (int x = 0; x < scanline.length; x++) {
        // Packs samples 0, 1 and 2 into 0xRRGGBB, for example 0x12, 0x34, 0x56 gives 0x123456,
        // and the alpha sample into the top byte.
        // Samples must fit in 8 bits or they spill into the neighbouring channel.
        scanline[x] = (alpha < 0 ? 0 : srcRow[alpha][x] << 24) | (srcRow[0][x] << 16) | (srcRow[1][x] << 8) | srcRow[2][x];
      }
      sourceRaster.setDataElements(0, y, width, 1, scanline);
    }


    WritableRaster dest = rasterOp.filter(sourceRaster, createRaster(source));
    // The source tile may carry insets: the target tile is read back from its place inside them.
    int[][] scaled = new int[colorInfo.samplesPerPixel][destTile.width];
    for (int y = 0; y < destTile.height; y++) {
      dest.getDataElements(destTile.x - source.x, y + destTile.y - source.y, destTile.width, 1, scanline);
      // a raster without an alpha band (the colour conversion's) keeps the source's alpha
      int[] srcAlpha = alpha > 0 ? source.getRow(y + destTile.y - source.y)[alpha] : null;
      for (int x = 0; x < destTile.width; x++) {
        scaled[0][x] = ((scanline[x] >> 16) & 0xff);
        scaled[1][x] = ((scanline[x] >> 8) & 0xff);
        scaled[2][x] = (scanline[x] & 0xff);
        if (alpha > 0) scaled[alpha][x] = dest.getNumBands() > 3 ? scanline[x] >>> 24 : srcAlpha[x + destTile.x - source.x];
      }
      destTile.setRow(y, scaled);
    }
  }

  protected void filterGrey(TileInfo source, TileInfo destTile) {
    int height = source.height;
    int width = source.width;
    int alpha = colorInfo.hasAlpha() ? colorInfo.samplesPerPixel - 1 : -1;
    WritableRaster sourceRaster = createRaster(source);
    int[] scanline = new int[width];

    for (int y = 0; y < height; y++) {
      int[][] srcRow = source.getRow(y);
      for (int x = 0; x < scanline.length; x++) {
        // Copies sample 0 into all three channels so the RGB operation sees a neutral grey.
        scanline[x] = (alpha < 0 ? 0 : srcRow[alpha][x] << 24) | (srcRow[0][x] << 16) | (srcRow[0][x] << 8) | srcRow[0][x];
      }
      sourceRaster.setDataElements(0, y, width, 1, scanline);
    }

    WritableRaster dest = rasterOp.filter(sourceRaster, createRaster(source));
    int[][] scaled = new int[colorInfo.samplesPerPixel][destTile.width];
    for (int y = 0; y < destTile.height; y++) {
      dest.getDataElements(destTile.x - source.x, y + destTile.y - source.y, destTile.width, 1, scanline);
      // a raster without an alpha band (the colour conversion's) keeps the source's alpha
      int[] srcAlpha = alpha > 0 ? source.getRow(y + destTile.y - source.y)[alpha] : null;
      for (int x = 0; x < destTile.width; x++) {
        // Reads back only the blue byte as the single grey sample.
        scaled[0][x] = (scanline[x] & 0xff);
        if (alpha > 0) scaled[alpha][x] = dest.getNumBands() > 3 ? scanline[x] >>> 24 : srcAlpha[x + destTile.x - source.x];
      }
      destTile.setRow(y, scaled);
    }
  }

  /**
   * Global switch shared by all instances.
   */
  public static int MODE;
}
