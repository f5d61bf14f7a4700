/*
 * Brightens every channel by an amount set only by the first channel's distance from full
 * intensity, and caps results at 1.
 */
package com.cytania.image;

import com.cytania.function.IFunction;
import com.cytania.function.Range;

/**
 * Function for Highlight Recovery operation.
 */
class HighlightRecoveryFunction implements IFunction {
    Range[] inputDomain = {new Range(0.0F, 1.0F)};
    Range[] outputRange = {new Range(0.0F, 1.0F)};

    public void compute(float[] out, float... in) {

        // One third, so the distance below is one minus the cube root of the first channel.
        final double gamma = 0.3333333333333333;

        // distance of the first channel from full intensity
        float d = (float) (1 - Math.pow(in[0], gamma));

        // A first channel of 1 or more gives no distance, and all channels pass through unchanged.
        if (d > 0) {
            for (int i = 0; i < in.length; ++i) {
                float v = in[i];
                float kr = d * d * d;
                float m = .5f;
                // rv equals 1 - d³/2; a first channel of 0.125 gives d 0.5 and rv 0.9375, so a
                // channel value of 0.125 becomes about 0.154, and at a first channel of 0 the gain
                // is 1.5.
                float rv = (1 + (1 - kr)) * m;
                // recovered signal
                float r = v + v * d * d * rv;
                // clamp
                out[i] = Math.min(1, r);
            }
        } else {
            for (int i = 0; i < in.length; ++i) {
                out[i] = in[i];
            }
        }

    }

    public Range[] getInputDomain() {
        return inputDomain;
    }

    public Range[] getOutputRange() {
        return outputRange;
    }

    public int getNumInputs() {
        return 3;
    }

    public int getNumOutputs() {
        return 3;
    }
}
