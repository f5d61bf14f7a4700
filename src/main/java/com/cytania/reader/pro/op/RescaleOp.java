/*
 * Converts every sample of a tiled image to a new bit depth, one tile at a time. The constructor
 * builds the target color info with the source's color names and color space but new bits per
 * sample. These come from the option's per-sample array or, when that is null, from its single
 * value repeated. Both tile entry points go through rescaleTile, which copies each channel row by
 * row into an empty tile and rescales each row in place.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.RescaleOption;

public class RescaleOp extends SingleSourceImageOp {
    /**
     * When the depth shrinks, true keeps the high bits by shifting right, and false keeps the low
     * bits by masking.
     */
    boolean bigEndian;

    /**
     * @param tiledImage source
     */
    public RescaleOp(TiledImage tiledImage, RescaleOption option) {
        super(tiledImage, createTargetColorInfo(tiledImage.getColorInfo(), option));
        bigEndian = option.bigEndian;
    }

    /**
     * Gives every sample the same bit count; for example, 3 samples at 8 bits gives {8, 8, 8}.
     */
    private static int[] newSampleArray(ColorInfo colorInfo, int bits) {
        int[] sampleArray = new int[colorInfo.samplesPerPixel];
        for (int i = 0; i < sampleArray.length; i++) {
            sampleArray[i] = bits;
        }
        return sampleArray;
    }

    /**
     * Create target ColorInfo
     */
    private static ColorInfo createTargetColorInfo(ColorInfo sourceInfo, RescaleOption rescaleOption) {
        int[] newSampleSize = rescaleOption.bitsPerSample;
        if (newSampleSize == null) {
            newSampleSize = newSampleArray(sourceInfo, rescaleOption.bps);
        }

        return new ColorInfoBuilder().setColorNames(sourceInfo.getColorNames()).setColorSpace(sourceInfo.colorSpace)
                .setBitsPerSample(newSampleSize).create();
    }

    @Override
    protected TileInfo processTile(TileInfo tile, int x, int y) {
        return rescaleTile(tile, x, y);
    }

    /**
     * Widening 8 to 12 bits gives shift 4 and roll 4, so 0xAB becomes 0xABA and 0xFF becomes
     * 0xFFF: the top bits are repeated into the new low bits. Equal sizes leave the row unchanged.
     */
    private void rescaleSamples(int[] row, int inputSize, int outputSize) {
        if (inputSize > outputSize) {
            int shift_count = inputSize - outputSize;
            int mask = (1 << outputSize) - 1;
           if(bigEndian) {
               for (int b = 0; b < row.length; b++) {
                   row[b] = row[b] >> shift_count;
               }
           } else {
            for (int b = 0; b < row.length; b++) {
                row[b] = row[b] & mask;
            }
           }
        } else if (inputSize < outputSize) {
            int shift_count = outputSize - inputSize;
            int roll = inputSize - shift_count;
            // When the widening is at least the input width, for example 4 to 8 bits (roll 0), the
            // value is only shifted left, so 0xF becomes 0xF0.
            if(roll > 0) {
            for (int b = 0; b < row.length; b++) {
                int in = row[b];
                row[b] = (in << shift_count) | (in >> roll);
            }
            } else {
                for (int b = 0; b < row.length; b++) {
                    row[b] <<= shift_count;
                }
            }
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] tileInfo, int x, int y) {
        // Only the first source tile is read.
        return rescaleTile(tileInfo[0], x, y);
    }

    private TileInfo rescaleTile(TileInfo tile, int x, int y) {
        TileInfo rescaled = createEmptyTile(x, y);

        // A null source tile returns the empty tile as it is.
        if (tile != null) {
            int numSamples = tile.colorInfo.samplesPerPixel;

            int height = rescaled.height;
            // One buffer, sized to the output tile width, is reused for every row of every
            // channel.
            int[] row = new int[rescaled.width];
            for (int sample = 0; sample < numSamples; sample++) {
                ChannelInfo srcChannel = tile.getChannel(sample);
                ChannelInfo rescaledChannel = rescaled.getChannel(sample);
                int inputSize = tile.colorInfo.getBitsPerSample(sample);
                // colorInfo here is the target info built in the constructor.
                int outputSize = colorInfo.getBitsPerSample(sample);
                for (int l = 0; l < height; l++) {
                    srcChannel.getRow(l, row);
                    rescaleSamples(row, inputSize, outputSize);
                    rescaledChannel.setRow(l, row);
                }
            }
        }

        return rescaled;
    }
}
