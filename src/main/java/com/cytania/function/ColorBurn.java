package com.cytania.function;

/**
 Looks at the color information in each channel 
 and darkens the base color to reflect the blend color by increasing the contrast between the two. 
 No change occurs if the blend color is white. 
 Highly saturated colors in the blend may introduce oversaturation in the result. 
 Blending with the color black produces black.  
 <pre>
 Applied to:
   Each component
 Function:
   b==0?0:1-min(1,(1-s)/b)
 Result Is:
   Darker
 </pre>
 */
class ColorBurn extends BlendMode {
    @Override
    final float blend(float[] src, float[] dst) {
        // src holds either one value per component or interleaved pairs twice dst's length; any
        // other length throws IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                if (b > 0) {
                    dst[i] = 1 - Math.min(1, (1 - src[i]) / b);
                } else {
                    dst[i] = 0;
                }
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                // Pairs store s at the even index and b after it; e.g. s=0.8, b=0.5 gives 1-0.4 =
                // 0.6.
                float s = src[i + i];
                float b = src[i + i + 1];
                // A b of zero or below yields 0 without dividing.
                if (b > 0) {
                    dst[i] = 1 - Math.min(1, (1 - s) / b);
                } else {
                    dst[i] = 0;
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }
}
