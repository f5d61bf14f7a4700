package com.cytania.function;

/**
   Looks at the color information in each channel and selects the base or blend color—whichever is darker—as the result color. Pixels lighter than the blend color are replaced, and pixels darker than the blend color do not change.
 <pre>  
 Applied to:
   Each component
 Function:
   min(b,s)
 Result Is:
   b<s
   s>b
 </pre>
 */

class Darken  extends BlendMode {

  @Override
  final float blend(float[] src, float[] dst) {
    // A src of dst's length gives one value per component; twice the length holds interleaved
    // pairs; any other length throws IllegalArgumentException.
    if (src.length == dst.length) {

      for (int i = 0, nComp = dst.length; i < nComp; i++) {
        float b = dst[i];
        dst[i] = Math.min(b, src[i]);
      }
    } else if (src.length == dst.length + dst.length) {
      for (int i = 0, nComp = dst.length; i < nComp; i++) {
        float s = src[i + i];
        float b = src[i + i + 1];
        dst[i] = Math.min(b, s);
      }
    } else {
      throw new IllegalArgumentException();
    }

    return 0;
  }
}
