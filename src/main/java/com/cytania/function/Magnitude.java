package com.cytania.function;

/**
 sqrt(x*x + y*y)
 */
class Magnitude extends BlendMode {
    @Override
    float blend(float[] a, float[] b) {
        if (a.length == b.length) {
            for (int i = 0, nComp = b.length; i < nComp; i++) {
                float x = a[i];
                // Each value is used as both coordinates, giving |x|*sqrt(2); e.g. 3 gives about
                // 4.24.
                b[i] = (float) Math.sqrt(x * x + x * x);
            }
        } else if (a.length == b.length + b.length) {
            for (int i = 0, nComp = b.length; i < nComp; i++) {
                // Interleaved pairs are read as (x, y) points.
                float px = a[i + i];
                float py = a[i + i + 1];
                b[i] = (float) Math.sqrt(px * px + py * py);
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }

}
