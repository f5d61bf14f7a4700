package com.cytania.function;

/**
 Utilizes the addition of the color numbers in the channels 
 to the base color until white is reached. 
 Screening with black leaves the color unchanged; 
 screening with white produces white.

 <pre>
 Applied to:
   Each component
 Function:
   b+s-b*s
 Result Is:
   Lighter or unchanged
 </pre>
 */
class Screen extends BlendMode {

    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component or interleaved pairs; other lengths throw.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                dst[i] = b + src[i] - b * src[i];
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                float b = src[ind];
                // Equals 1-(1-b)(1-s); e.g. 0.5 and 0.5 give 0.75. Inputs in [0, 1] keep the
                // result in [0, 1].
                dst[i] = b + src[ind + 1] - b * src[ind + 1];
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }

}
