/*
 * Acts as the PaintContext that answers raster requests from a TiledImage. Each requested device
 * rectangle gets a new raster whose coordinates are shifted into the paint rectangle's space and
 * filled by the image's getRect. Construction also gives the image a TileCache if it has none.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.util.Debug;

import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

class TiledPaintContext implements PaintContext {
    TiledImage image;
    ColorModel colorModel;
    Rectangle rect;
    Rectangle2D deviceBounds;
    AffineTransform transform;
    int offsetX;
    int offsetY;

    TiledPaintContext(TiledImage image, ColorModel colorModel, Rectangle rect, Rectangle2D deviceBounds,
            AffineTransform transform) {
        Debug.println(rect);
        Debug.println(deviceBounds);
        Debug.println(transform);
        // Subtracting the paint rectangle's origin makes device column rect.x correspond to column
        // 0 in the rasters built by getRaster.
        offsetX = -rect.x;
        offsetY = -rect.y;

        this.rect = rect;
        this.deviceBounds = deviceBounds;
        this.transform = transform;
        this.image = image;
        this.colorModel = colorModel;

        if (image.getTileCache() == null) {
            image.setTileCache(new TileCache());
        }
    }

    /**
     * After dispose, getRaster must not be called, because it dereferences image.
     */
    public void dispose() {
        image = null;
    }

    public ColorModel getColorModel() {
        return colorModel;
    }

    public Raster getRaster(int x, int y, int w, int h) {
        // The child shares the w by h buffer but starts at (x - rect.x, y - rect.y); with rect.x
        // 100 and a request at x 130, getRect sees column 30.
        WritableRaster wr = this.colorModel.createCompatibleWritableRaster(w, h).createWritableChild(0, 0, w, h,
                x + offsetX, y + offsetY, null);
        image.getRect(wr);

        return wr;
    }
}
