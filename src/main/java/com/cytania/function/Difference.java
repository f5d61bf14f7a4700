package com.cytania.function;

/**
 Looks at the color information in each channel and 
 subtracts either the blend color from the base color or the base color from the blend color, 
 depending on which has the greater brightness value. 
 Blending with white inverts the base color values. 
 Blending with black produces no change.
 <pre>
 Applied to:
   Each component
 Function:
   |b-s|
 Result Is:
   Difference between the color and the color 
   whose color value is brightest.
 </pre>
 */
class Difference extends BlendMode {

    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component or interleaved pairs twice dst's length; other lengths
        // throw.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                dst[i] = Math.abs(b - src[i]);
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                // The absolute difference is symmetric, so pair order does not matter; e.g. 0.2
                // and 0.7 give 0.5.
                dst[i] = Math.abs(src[i + i] - src[i + i + 1]);
            }
        } else {
            throw new IllegalArgumentException();
        }

        return 0;
    }

}
