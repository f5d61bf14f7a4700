package com.cytania.function;

/**
 Overlays the colors, 
 multiplying or screening the colors, 
 depending on the base color. 
 The light and dark parts of the image blend with the blend color, 
 allowing the base color values to show 
 through to mix with the blend color 
 to represent lightness or darkness.
 <pre>
 Applied to:
   Each component
 Function:
   hard light with base and blend colors swapped.
 Result Is:
 </pre>
 */
class Overlay extends BlendMode {

    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component or interleaved pairs; other lengths throw
        // IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                dst[i] = hardlight(src[i], b);
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                float b = src[ind];
                // The odd-index value goes first and the even-index value second, the reverse of
                // HardLight. This reversal swaps base and blend.
                dst[i] = hardlight(src[ind + 1], b);
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }
}
