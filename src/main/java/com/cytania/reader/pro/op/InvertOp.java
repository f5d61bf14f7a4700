/*
 * Builds each tile from the first source tile by replacing every channel with its
 * ChannelInfo.invert() result, keeping the source tile's width and height at the requested tile
 * position.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class InvertOp extends SingleSourceImageOp {

    public InvertOp(TiledImage image) {
        super(image);
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y) {
        // The first source tile is required here, since it is read without a null or length check.
        TileInfo src = sources[0];
        int channelCount = src.getChannelCount();
        ChannelInfo[] channels = new ChannelInfo[channelCount];
        for (int i = 0; i < channelCount; i++) {
            ChannelInfo channelInfo = src.getChannel(i);
            channels[i] = channelInfo.invert();
        }
        return new TileInfo(this, channels, src.width, src.height, x, y);
    }
}
