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
   * The operation applied to every tile; it works on packed RGB data in tile-sized rasters.
   */
  RasterOp rasterOp;

  public IRasterOp(TiledImage image, RasterOp rasterOp) {
    super(image);
    this.rasterOp = rasterOp;
    // Both rasters are built once, sized to the full tile, and reused for every tile, so
    // createTile calls on one instance must not overlap.
    sourceRaster = createRaster();
    destRaster = createRaster();
  }

  WritableRaster sourceRaster;
  WritableRaster destRaster;

  private WritableRaster createRaster() {
    return new BufferedImage(imageBounds.tileWidth, imageBounds.tileHeight, BufferedImage.TYPE_INT_RGB).getRaster();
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
    int[] scanline = new int[width];
    for (int y = 0; y < height; y++) {
      int[][] srcRow = source.getRow(y);
      for (int x = 0; x < scanline.length; x++) {
        // Packs samples 0, 1 and 2 into 0xRRGGBB, for example 0x12, 0x34, 0x56 gives 0x123456.
        // Samples must fit in 8 bits or they spill into the neighbouring channel.
        scanline[x] = (srcRow[0][x] << 16) | (srcRow[1][x] << 8) | srcRow[2][x];
      }
      sourceRaster.setDataElements(0, y, width, 1, scanline);
    }


    // Edge tiles narrower or shorter than a full tile only fill the top-left part of the raster;
    // the rest keeps data from earlier tiles and is never read back.
    WritableRaster dest = rasterOp.filter(sourceRaster, destRaster);
    // Only samples 0 to 2 are written below, so any further sample rows stay zero.
    int[][] scaled = new int[colorInfo.samplesPerPixel][width];
    for (int y = 0; y < height; y++) {
      dest.getDataElements(0, y, width, 1, scanline);
      for (int x = 0; x < scanline.length; x++) {
        scaled[0][x] = ((scanline[x] >> 16) & 0xff);
        scaled[1][x] = ((scanline[x] >> 8) & 0xff);
        scaled[2][x] = (scanline[x] & 0xff);
      }
      destTile.setRow(y, scaled);
    }
  }

  protected void filterGrey(TileInfo source, TileInfo destTile) {
    int height = source.height;
    int width = source.width;
    int[] scanline = new int[width];

    for (int y = 0; y < height; y++) {
      int[][] srcRow = source.getRow(y);
      for (int x = 0; x < scanline.length; x++) {
        // Copies sample 0 into all three channels so the RGB operation sees a neutral grey.
        scanline[x] = (srcRow[0][x] << 16) | (srcRow[0][x] << 8) | srcRow[0][x];
      }
      sourceRaster.setDataElements(0, y, width, 1, scanline);
    }

    WritableRaster dest = rasterOp.filter(sourceRaster, destRaster);
    int[][] scaled = new int[colorInfo.samplesPerPixel][width];
    for (int y = 0; y < height; y++) {
      dest.getDataElements(0, y, width, 1, scanline);
      for (int x = 0; x < scanline.length; x++) {
        // Reads back only the blue byte as the single grey sample.
        scaled[0][x] = (scanline[x] & 0xff);
      }
      destTile.setRow(y, scaled);
    }
  }

  /**
   * Global switch shared by all instances.
   */
  public static int MODE;
}
