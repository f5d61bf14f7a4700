/*
 * Holds an immutable min/max pair and builds arrays of them, either from interleaved min,max
 * floats or as count copies of one range.
 */
package com.cytania.function;

public class Range {
    public final float min;
    public final float max;

    public Range(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static Range[] toRange(float[] f) {
        Range[] result = new Range[f.length / 2];
        for (int i = 0; i < result.length; i++) {
            // Entry i reads f[2i] and f[2i+1]; an odd trailing value is dropped by the halved
            // length.
            result[i] = new Range(f[i + i], f[i + i + 1]);
        }
        return result;
    }

    public static Range[] create(int count, float min, float max) {
        Range[] result = new Range[count];
        // Every slot refers to this one instance.
        Range r = new Range(min, max);
        for (int i = 0; i < count; i++) {
            result[i] = r;
        }
        return result;
    }

}
