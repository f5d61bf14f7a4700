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
                float y = b[i];
                // The value in a and the one in b are read as an (x, y) point.
                b[i] = (float) Math.sqrt(x * x + y * y);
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
