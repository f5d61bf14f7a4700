/*
 * Assembles the tiles of a tiled image into one BufferedImage that covers the image bounds. A
 * constructor either builds the colour model and backing image from the requested image type and
 * the image's colour info, or adopts an image supplied by the caller. Each setTile call then
 * copies one tile's raster into place. The copy is shifted by the origin of the first tile, so the
 * top-left tile lands at (0, 0). Tiles can be set in any order, and the result is read back with
 * getBufferedImage.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.tools.YCbCrColorModel;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

/**
 * Collects the tiles of a tiled image into a single BufferedImage.
 */
class TiledImageBuffer {
  final ColorInfo colorInfo;
  final int originX, originY;

  ImageBounds imageBounds;
  private BufferedImage bufferedImage;
  ColorModel colorModel;
  int imageType;

  TiledImageBuffer(final TiledImage image, int imageType) {
    colorInfo = image.getColorInfo();
    imageBounds = image.getImageBounds();
    this.imageType = imageType;
    // This is the pixel position of the first tile's left edge. For example, minTileX 2, tileWidth
    // 256 and tileOffsetX 0 give 512, so a tile at x 768 is written at column 256.
    originX = imageBounds.minTileX * imageBounds.tileWidth + imageBounds.tileOffsetX;
    originY = imageBounds.minTileY * imageBounds.tileHeight + imageBounds.tileOffsetY;
    if (imageType == BufferedImage.TYPE_BYTE_BINARY && colorInfo.whiteIsZero) {
      // The palette maps index 0 to white and index 1 to black, so 1-bit data where white is zero
      // displays correctly.
      byte[] b = new byte[]{(byte) 255, 0};
      colorModel = new IndexColorModel(1, 2, b, b, b);
      bufferedImage = new BufferedImage(imageBounds.width, imageBounds.height, imageType,
          (IndexColorModel) colorModel);
      return;
    }
    // Standard types let BufferedImage build its own colour model. TYPE_CUSTOM is handled only for
    // YCC, and any other colour space leaves bufferedImage and colorModel null.
    if (imageType != BufferedImage.TYPE_CUSTOM) {
      bufferedImage = new BufferedImage(imageBounds.width, imageBounds.height, imageType);
      colorModel = bufferedImage.getColorModel();
    } else {
      ColorConstants.CS space = image.getColorInfo().colorSpace;
      switch (space) {

        case YCC: {
          colorModel = new YCbCrColorModel();
          // The image gets three separate byte banks, one each for Y, Cb and Cr, each the full
          // image size.
          SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_BYTE, imageBounds.width, imageBounds.height, 3);
          WritableRaster raster = Raster.createWritableRaster(sampleModel, new Point());
          bufferedImage = new BufferedImage(colorModel, raster, false, null);
          break;
        }
      }
    }
  }

  TiledImageBuffer(final TiledImage image, int imageType, BufferedImage bufferedImage) {
    colorInfo = image.getColorInfo();
    imageBounds = image.getImageBounds();
    this.imageType = imageType;
    originX = imageBounds.minTileX * imageBounds.tileWidth + imageBounds.tileOffsetX;
    originY = imageBounds.minTileY * imageBounds.tileHeight + imageBounds.tileOffsetY;
    // No image is allocated here, and the colour model is taken from the supplied image.
    this.bufferedImage = bufferedImage;
    this.colorModel = bufferedImage.getColorModel();
  }

  public BufferedImage getBufferedImage() {
    return bufferedImage;
  }

  public void setTile(TileInfo tile) {
    // setRect copies the tile's samples into the buffer and clips any part that falls outside its
    // bounds.
    bufferedImage.getRaster().setRect(tile.x - originX, tile.y - originY, tile.getRaster());
  }

  public ColorModel getColorModel() {
    return colorModel;
  }
}
