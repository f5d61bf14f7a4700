/*
 * Computes a moving average over a (2*radius+1)-sample window along each row, one channel at a
 * time. The window slides across the row from column 0 to the tile width. Insets of radius on
 * every side make the source tile carry enough margin for the window at the tile edges.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.geom.Insets;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.SlidingView;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class MeanFilterOp extends SingleSourceImageOp {

    int radius;

    public MeanFilterOp(TiledImage parent, int radius) {
        super(parent);
        addInsets(new Insets(radius, radius, radius, radius));
        this.radius = radius;
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceTiles, int x, int y) {
        TileInfo source = sourceTiles[0];
        TileInfo target = createEmptyTile(x, y);
        int windowSize = radius + radius + 1;
        int w = target.width;
        int h = target.height;
        for (int z = 0; z<colorInfo.samplesPerPixel; z++) {
            ChannelInfo src = source.getChannel(z);
            ChannelInfo dst = target.getChannel(z);
            SlidingView view = new SlidingView.HSView(src, 0, 0, windowSize); //Sliding sum inside row
            for (int Y = 0; Y < h; Y++) {
                view.reset(0, Y);
                // The window is reset at column 0 for each row and then moved one step per column.
                // Each output is the window sum divided by its count.
                dst.setSample(view.sum / view.count, 0, Y);
                for (int X = 1; X < w; X++) {
                    view.move();
                    dst.setSample(view.sum / view.count, X, Y);
                }
            }
        }
        return target;
    }


}
