package com.cytania.image;

import java.awt.image.WritableRaster;

class AverageSlideProcessor extends SlideProcessor {

    AverageSlideProcessor(WritableRaster raster, float threshold, int depth) {
        super(raster, depth, threshold);
    }

    @Override
    protected int getValue(int[] window) {
        // walk until the running sum reaches the middle. Bin 0 counts the places outside the
        // image and bin i level i - 1; where fewer samples than the middle lie in the image, the
        // walk ends at the highest level present.
        int sum = 0;
        int level = 0;
        for (int i = 1; i < window.length; i++) {
            if (window[i] > 0) {
                level = i - 1;
                sum += window[i];
                if (sum >= middle) {
                    break;
                }
            }
        }
        return level;
    }

}
