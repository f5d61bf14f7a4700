package com.cytania.function;

/**
 Takes the color information in each channel of the base color
 and multiplies it by the color information in the blend color 
 to produce a darker color. Blending with black produces black; 
 blending with white leaves the base color unchanged.
 <pre>
 Applied to:
   Each component
 Function:
   b*s
 Result Is:
   Darker, or unchanged
 </pre>
 */
class Multiply extends BlendMode {

    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component or interleaved pairs twice dst's length; anything else
        // throws IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                dst[i] = b * src[i];
            }
        } else
        if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                float b = src[ind];
                // E.g. 0.5 times 0.4 gives 0.2; inputs in [0, 1] never get lighter.
                dst[i] = src[ind + 1] * b;
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }

}
