package com.cytania.function;

/**
 Compares the RGB values of each pixel in the base layer to the RGB values 
 of the corresponding pixel in the blend layer and increases the brightness 
 of the first pixel based on the comparison. 
 Pixels lighter than the blend color are repeated, 
 and pixels darker than the blend color are replaced.
 <pre>
 Applied to:
   Each component
 Function:
   max(b,s)
 Result Is:
   b>s
   s>b
 </pre>
 */
class Maximum extends BlendMode {
    @Override
    final float blend(float[] src, float[] dst) {
        // A src of dst's length gives one value per component; twice the length holds interleaved
        // pairs; other lengths throw IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                dst[i] = Math.max(b, src[i]);
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                float b = src[ind];
                // max is symmetric, so pair order does not matter; e.g. 0.3 and 0.8 give 0.8.
                dst[i] = Math.max(src[ind + 1], b);
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }

}
