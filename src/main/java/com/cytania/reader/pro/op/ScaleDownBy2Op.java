/*
 * Builds a half-size image in which each target pixel is the integer mean of a 2x2 source block.
 * Target bounds halve the width, height and tile size but keep the origin. createTile fills each
 * target tile from the single source tile sources[0], walking the target pixels and calling
 * accumulateBlock with doubled coordinates.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Creates new image which is half of the source size.
 * Each target pixel is the average of a 2x2 block of source pixels.
 * <p>
 * If source dimensions are not divisible by 2, parts of source image will not be copied to the target.
 */
public class ScaleDownBy2Op extends SingleSourceImageOp {

    public ScaleDownBy2Op(TiledImage image) {
        // The bounds are computed by a static method because nothing of the instance can be used
        // before super returns.
        super(image, createBounds(image.getImageBounds()));
    }

    private static ImageBounds createBounds(ImageBounds sourceBounds) {
        ImageBounds targetBounds = new ImageBounds(
                sourceBounds.x,
                sourceBounds.y,
                sourceBounds.width / 2,
                sourceBounds.height / 2,
                sourceBounds.tileWidth / 2,
                sourceBounds.tileHeight / 2);
        return targetBounds;
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int tx, int ty) {
        TileInfo empty = createEmptyTile(tx, ty);
        TileInfo src = sources[0];
        // avg and pixel are reused for every pixel of the tile, each sized to samplesPerPixel.
        int[] avg = new int[this.colorInfo.samplesPerPixel];
        int[] pixel = new int[this.colorInfo.samplesPerPixel];
        for (int y = 0; y < empty.height; y++) {
            // Target row y maps to source row 2y, and sx likewise maps x to 2x.
            int sy = y + y;
            for (int x = 0; x < empty.width; x++) {
                int sx = x + x;
                accumulateBlock(src, sx, sy, pixel, avg);
                empty.setPixel(x, y, avg);
            }
        }
        return empty;
    }

    void accumulateBlock(TileInfo src, int sx, int sy, int[] pixel, int[] avg) {
        for (int c = 0; c < pixel.length; c++) {
            // avg is cleared on each call because it is shared across pixels.
            avg[c] = 0;
        }
        src.getPixel(sx, sy, pixel);
        for (int c = 0; c < pixel.length; c++) {
            avg[c] += pixel[c];
        }
        src.getPixel(sx + 1, sy, pixel);
        for (int c = 0; c < pixel.length; c++) {
            avg[c] += pixel[c];
        }
        // When the block starts on the source's last row, the lower pixels are not read and pixel
        // still holds (sx + 1, sy), so that value is added twice more; 10 and 20 give (10 + 20 +
        // 20 + 20) >> 2 = 17.
        if (sy + 1 < src.height) {
            src.getPixel(sx, sy + 1, pixel);
        }
        for (int c = 0; c < pixel.length; c++) {
            avg[c] += pixel[c];
        }
        if (sy + 1 < src.height) {
            src.getPixel(sx + 1, sy + 1, pixel);
        }
        for (int c = 0; c < pixel.length; c++) {
            avg[c] += pixel[c];
        }
        for (int c = 0; c < pixel.length; c++) {
            // Shifting by 2 divides the sum of four samples by 4 and truncates: 10 + 11 + 11 + 11
            // = 43 gives 10.
            avg[c] >>= 2;
        }
    }
}
