/*
 * Binarises every channel of the source. Over the new tile's area, each sample at or above the
 * threshold becomes 255 and each below it becomes 0.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ThresholdOp extends SingleSourceImageOp {
    final int threshold;

    public ThresholdOp(TiledImage src, int thres) {
        super(src);
        threshold = thres;
    }

    @Override
    public TileInfo createTile(TileInfo[] infos, int tx, int ty) {
        TileInfo newTile = createEmptyTile(tx, ty);
        TileInfo tile = infos[0];

        int samplesPerPixel = colorInfo.samplesPerPixel;
        int maxX = newTile.width;
        int maxY = newTile.height;
        // Channels are handled one after another, each through its own source and destination
        // channel view.
        for (int b = 0; b < samplesPerPixel; b++) {
            ChannelInfo src = tile.getChannel(b);
            ChannelInfo dst = newTile.getChannel(b);
            for (int y = 0; y < maxY; y++) {
                for (int x = 0; x < maxX; x++) {
                    // With threshold 128, a sample of 128 gives 255 and 127 gives 0.
                    if (src.getSampleInt(x, y) >= threshold) {
                        dst.setSample(255, x, y);
                    } else {
                        dst.setSample(0, x, y);
                    }
                }
            }
        }
        return newTile;
    }
}
