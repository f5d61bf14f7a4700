/*
 * Converts integer samples from one colour space to another through CIEXYZ. A precomputed table
 * scales samples of the given bit depth into 0..1, and the results are scaled back to integers of
 * the same depth.
 */
package com.cytania.reader.pro.op;

import java.awt.color.ColorSpace;

public class CS_ColorConverter extends CachedColorConverter {
    protected final ColorSpace srcCS, dstCS;

    final float[] lookup;
    final float scale;
    final int levels;

    public CS_ColorConverter(int bits, ColorSpace src, ColorSpace dst) {
        super(src.getNumComponents());
        this.srcCS = src;
        this.dstCS = dst;
        // The lookup maps sample i to i / (2^bits - 1). For 8 bits, 255 maps to 1.0.
        levels = (1 << bits);
        scale = levels - 1;
        lookup = new float[levels];
        for (int i = 0; i < lookup.length; i++) {
            lookup[i] = i / scale;
        }
    }

    @Override
    protected float[] convert(int[] squeezed) {
        for (int i = 0; i < squeezed.length; i++) {
            // Each input must lie in 0..2^bits-1, the range of the lookup table.
            tmp[i] = lookup[squeezed[i]];
        }
        res = dstCS.fromCIEXYZ(srcCS.toCIEXYZ(tmp));
        for (int i = 0; i < res.length; i++) {
            // Clamped to 0..1, then truncated. For example, 0.5 * 255 gives 127.
            res[i] = (int) (Math.min(Math.max(res[i], 0), 1) * scale);
        }
        // The returned array is the one from fromCIEXYZ, now holding whole-number values.
        return res;
    }

}
