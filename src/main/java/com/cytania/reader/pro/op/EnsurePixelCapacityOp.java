/*
 * The int constructor expands one bit depth to every sample through filledArray. Both constructors
 * then build the new color info with buildColorInfo before calling super, since super needs it as
 * an argument. createTile copies the single source tile into a fresh tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.color.ColorConstants;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * TiledImageOp that does not change the image content but copies it into
 * tiles whose color info uses the given bits per sample.
 */
public class EnsurePixelCapacityOp extends SingleSourceImageOp {

    public EnsurePixelCapacityOp(TiledImage src, int bits)
    {
        super(src, buildColorInfo(src, filledArray(src.getColorInfo().samplesPerPixel, bits)));
    }

    public EnsurePixelCapacityOp(TiledImage src, int[] bits)
    {
        super(src, buildColorInfo(src, bits));
    }

    /**
     * One entry per sample; for example, 3 samples per pixel and 16 bits give {16, 16, 16}.
     */
    static int[] filledArray(int size, int value)
    {
        int[] ret = new int[size];
        for (int i = 0; i < size; i++) {
            ret[i] = value;
        }
        return ret;
    }

    static ColorInfo buildColorInfo(TiledImage src, int[] bits)
    {
        ColorInfo ci = src.getColorInfo();
        String[] names = ci.getColorNames();
        ColorConstants.CS cs = ci.colorSpace;

        ColorInfoBuilder b = new ColorInfoBuilder();
        // Only the bits per sample change; color names and color space are carried over from the
        // source.
        return b.setColorNames(names).
                setColorSpace(cs).
                setBitsPerSample(bits).create();
    }

    public TileInfo createTile(TileInfo[] sources, int tx, int ty)
    {
        // Only the first source is used; painting copies its pixels into the new tile.
        TileInfo source = sources[0];
        TileInfo target = createEmptyTile(tx, ty);
        target.paint(source);
        return target;
    }
}
