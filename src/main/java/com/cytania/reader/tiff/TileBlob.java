package com.cytania.reader.tiff;

import com.cytania.reader.Compression;

import java.awt.image.Raster;
import java.awt.image.RenderedImage;

/**
 * Blob holding one tile of a RenderedImage, converted to bytes only when first needed and marked
 * uncompressed.
 */
class TileBlob extends LazyBlob {
    int x;
    int y;
    RenderedImage image;
    int mode;

    TileBlob(int x, int y, RenderedImage image, int mode) {
        this.x = x;
        this.y = y;
        this.image = image;
        this.mode = mode;
        this.setCompression(Compression.TIFF_UNCOMPRESSED);
    }

    protected byte[] create() {
        Raster raster = image.getTile(x, y);
        // Converts the raster with the image's color model and the stored mode.
        return TiffPageSet.toBytes(raster, image.getColorModel(), mode);
    }
}
