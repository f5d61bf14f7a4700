/*
 * Passes each source tile through with one extra 8-bit channel added. The constructor declares
 * output colour info that equals the source's with that channel appended, and createTile asks the
 * source tile to add a channel under the same name and depth. The two threshold values are stored
 * with the op. The channel name is built once, when the class loads.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class GradientSelectOp extends TiledImageOp {
    int thresholdLow;
    int thresholdHigh;

    public GradientSelectOp(TiledImage src, int thresholdLow, int thresholdHigh) {
        // The helper is static because super must run before any instance state exists.
        super(src, withExtraChannel(src.getColorInfo()));
        this.thresholdLow = thresholdLow;
        this.thresholdHigh = thresholdHigh;
    }

    @Override
    public TileInfo createTile(TileInfo[] sourceInfos, int tx, int ty) {
        return sourceInfos[0].addChannel(this, channelName, 8);
    }

    /**
     * Copies the source bit depths and channel names and appends an 8-bit entry named channelName;
     * an 8,8,8 RGB source becomes 8,8,8,8. The 8 here must match the depth passed to addChannel in
     * createTile.
     */
    static ColorInfo withExtraChannel(ColorInfo src) {
        int[] bits = src.getBitsPerSample();
        ColorConstants.CS colorSpace = src.colorSpace;
        String[] names = src.getColorNames();

        int[] dstBits = new int[bits.length + 1];
        for (int i = 0; i < bits.length; i++) {
            dstBits[i] = bits[i];
        }
        dstBits[dstBits.length - 1] = 8;

        String[] dstNames = new String[names.length + 1];
        for (int i = 0; i < names.length; i++) {
            dstNames[i] = names[i];
        }
        dstNames[dstNames.length - 1] = channelName;
        return new ColorInfoBuilder().setColorSpace(colorSpace).
                setBitsPerSample(dstBits).setColorNames(dstNames).create();
    }

    private static final String channelName;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        channelName = new String(chars).intern();
    }
}
