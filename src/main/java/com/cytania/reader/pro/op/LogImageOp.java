/*
 * Replaces every sample of a single source image with a precomputed scaled logarithm, read from a
 * table for each channel, and writes the results into float channels. Each table holds an entry
 * for every value its channel's bit depth allows, scaled so the top of the range maps to the table
 * size.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * create logarithmic image
 */
public class LogImageOp extends SingleSourceImageOp {
    public LogImageOp(TiledImage image) {
        super(image);
        buildLogTables();
    }

    public LogImageOp(TiledImage image, int base) {
        super(image);
        this.base = base;
        buildLogTables();
    }

    private void buildLogTables() {
        int[] bitsPerSample = colorInfo.getBitsPerSample();
        logTable = new float[colorInfo.samplesPerPixel][];
        for (int i = 0; i < logTable.length; i++) {
            // For example, an 8-bit channel has 256 entries, and entry 16 gives log 16 / log 256 *
            // 256 = 128.
            int size = 1 << bitsPerSample[i];
            logTable[i] = new float[size];
            if (base > 0) {
                double d = Math.log(size) / Math.log(base);
                for (int l = 0; l < logTable[i].length; l++) {
                    double vl = Math.log(l) / Math.log(base);
                    vl = (vl / d) * size;
                    // log(0) is negative infinity and log(1) is 0, so entries 0 and 1 both become
                    // 0.
                    if (vl < 0) vl = 0;
                    logTable[i][l] = (float) vl;
                }
            } else {
                // no base given: natural logarithm
                double d = Math.log(size);
                for (int l = 0; l < logTable[i].length; l++) {
                    double vl = Math.log(l) / d;
                    vl *= size;
                    if (vl < 0) vl = 0;
                    logTable[i][l] = (float) vl;
                }
            }
        }
    }

    /**
     * -1 selects the natural-log branch unless the base constructor sets a positive base.
     */
    int base = -1;
    float[][] logTable;

    @Override
    public TileInfo createTile(TileInfo[] sources, int x, int y) {
        TileInfo src = sources[0];
        TileInfo result = createEmptyTile(x, y);
        int[] pixel = new int[colorInfo.samplesPerPixel];
        float[] logPixel = new float[colorInfo.samplesPerPixel];
        for (int iy = 0; iy < src.height; iy++) {
            for (int ix = 0; ix < src.width; ix++) {
                src.getPixel(ix, iy, pixel);
                for (int i = 0; i < logPixel.length; i++) {
                    // Sample values are used directly as table indexes, so they must be below
                    // 2^bits for their channel.
                    logPixel[i] = logTable[i][pixel[i]];
                }
                result.setPixel(ix, iy, logPixel);
            }
        }
        return result;
    }


    /**
     * Float channels keep the fractional log values that integer channels would lose.
     */
    @Override
    protected ChannelInfo createChannel(String name, int reverseOrder, int bitsPerSample, int offset) {
        return new ChannelInfo.Float(name, reverseOrder, bitsPerSample, offset);
    }


}
