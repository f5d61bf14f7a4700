package com.cytania.function;

/**
   Darkens or lightens the colors, depending on the blend color. 
   The effect is similar to shining a diffused spotlight on the image. 
   If the blend color (light source) is lighter than 50-percent gray, 
   the image is lightened as if it were dodged. 
   If the blend color is darker than 50-percent gray, 
   the image is darkened as if it were burned in. 
   Painting with pure black or white produces a distinctly darker 
   or lighter area, but does not result in pure black or white.
 <pre>
 Applied to:
   Gray values
 Conditional function:
   s<=0.5
     b-(1-2*s)*(b-b*b)
   else
     b+(2*s-1)*(D-b)
     D = sqrt(b) if b>0.25
     D = ((16*b-12)*b+4)*b else
 Result Is:
   s<=0.5
     Darker
   else
     Lighter
 </pre>
 */
class SoftLight extends BlendMode {

    @Override
    final float blend(float[] src, float[] dst) {
        if (src.length == dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                float b = dst[i];
                float s = src[i];
                if (s <= .5f) {
                    dst[i] = b - (1 - (s + s)) * (b - b * b);
                } else {
                    float D;
                    if (b > .25) {
                        D =  (float) Math.sqrt(b);
                    } else {
                        D = ((16 * b - 12) * b + 4) * b;
                    }
                    dst[i] = b + (s + s - 1) * (D - b);
                }
            }
        } else if (src.length == dst.length + dst.length) {
            for (int i = 0, nComp = dst.length; i < nComp; i++) {
                int ind = i + i;
                // The even index is the base b and the odd index is the blend s.
                float b = src[ind];
                float s = src[ind + 1];
                if (s <= .5f) {
                    // s=0.5 leaves b unchanged; s=0 gives b*b, e.g. 0.5 becomes 0.25.
                    dst[i] = b - (1 - (s + s)) * (b - b * b);
                } else {
                    float D;
                    if (b > .25) {
                        D =  (float) Math.sqrt(b);
                    } else {
                        // At b=0.25 the polynomial gives 0.5, equal to sqrt(0.25), so D is
                        // continuous there.
                        D = ((16 * b - 12) * b + 4) * b;
                    }
                    dst[i] = b + (s + s - 1) * (D - b);
                }

            }
        } else {
            throw new IllegalArgumentException();
        }
        return 0;
    }

}
