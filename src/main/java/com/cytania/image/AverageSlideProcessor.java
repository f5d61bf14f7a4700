package com.cytania.image;

import java.awt.image.WritableRaster;

class AverageSlideProcessor extends SlideProcessor {

    AverageSlideProcessor(WritableRaster raster, float threshold, int depth) {
        super(raster, depth, threshold);
    }

    @Override
    protected int getValue(int[] window) {
        // walk until the running sum reaches the middle
        int sum = 0;
        // i lives outside the loop so the entry that reaches middle is read after the break.
        int i = 0;
        for (; i < window.length; i++) {
            sum += window[i];
            if (sum >= middle) {
                break;
            }
        }
        // Integer division truncates toward zero; a negative result is raised to 0.
        int v = window[i] / 7;
        if (v < 0) {
            v = 0;
        }
        return v;
    }

}
