package com.cytania.function;

/**
 Looks at the color information in each channel 
 and brightens the base color to reflect the blend color by decreasing the contrast between the two. 
 No change occurs if the blend color is black.  
 <pre>
 Applied to:
   Each component
 Function:
   b==1?1:min(1,s/(1-b))
 Result Is:
   Lighter
 </pre>
 */
class ColorDodge extends BlendMode {
    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component, or interleaved pairs with s at even indices; other
        // lengths throw IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                if (b < 1) {
                    dst[i] = Math.min(1, src[i] / (1 - b));
                } else {
                    dst[i] = 1;
                }
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float s = src[i + i];
                float b = src[i + i + 1];
                // A b of 1 or above yields 1 without dividing; e.g. s=0.3, b=0.5 gives min(1, 0.6)
                // = 0.6.
                if (b < 1) {
                    dst[i] = Math.min(1, s / (1 - b));
                } else {
                    dst[i] = 1;
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 1;
    }

}
