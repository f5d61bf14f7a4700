package com.cytania.function;

/**
 Creates an effect similar to but lower in contrast than the Difference mode. 
 Blending with white inverts the base color values. 
 Blending with black produces no change.
 <pre>
 Applied to:
   Each component
 Function:
   b+s-2*b*s
 Result Is:
   Color resembling Difference, but lower in contrast
 </pre>
 */
class Exclusion extends BlendMode {

  @Override
  final float blend(float[] src, float[] dst) {
    if (src.length == dst.length) {
      for (int i = 0, nComp = dst.length; i < nComp; i++) {
        float b = dst[i];
        // dbl+dbl forms 2*b*s; e.g. b=1, s=0.3 gives 1+0.3-0.6 = 0.7, which inverts s.
        float dbl = b * src[i];
        dst[i] = b + src[i] - (dbl + dbl);
      }
    } else if (src.length == dst.length + dst.length) {
      for (int i = 0, nComp = dst.length; i < nComp; i++) {
        // The even index is the first operand and the odd index the second; other lengths throw.
        int ind = i + i;
        float b = src[ind];
        float dbl = b * src[ind + 1];
        dst[i] = b + src[ind + 1] - (dbl + dbl);
      }
    } else {
      throw new IllegalArgumentException();
    }

    return 0;
  }
}
