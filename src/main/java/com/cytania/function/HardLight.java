package com.cytania.function;

/**
 Multiplies or screens the colors, 
 depending on the blend color. 
 <pre>
 Applied to:
   Gray values
 Conditional function:
   if(s>0.5) b+(2*s-1)*(1-b)
   else b*(2*s)
 </pre>
 This gives the Hard Light mode the extra feature of creating mid-values 
 not present in the blend color when blending with a midtone within a composition. 
 By using a 100% black-to-white gradient in the blend layer
 (in which 0% is black and 100% is white), you can analyze 
 the Hard Light function as follows: 
 when the blend color is white, 
 the base color becomes lighter; 
 when the blend color is black, 
 the base color becomes darker; 
 when the blend color is 50-percent gray, 
 the base color does not change.
 */
class HardLight extends BlendMode {
    @Override
    final float blend(float[] src, float[] dst) {
        // src holds one value per component, blended onto dst, or interleaved pairs twice dst's
        // length; other lengths throw IllegalArgumentException.
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                dst[i] = hardlight(dst[i], src[i]);
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                // Overlay passes the same pair in the opposite order, so argument order here
                // matters.
                dst[i] = hardlight(src[ind], src[ind + 1]);
            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }
}
