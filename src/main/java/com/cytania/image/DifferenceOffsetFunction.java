package com.cytania.image;

import com.cytania.function.ColorFunction;
import com.cytania.function.Range;

/**
 * Computes the difference of two values.
 * It adds 128 to every output value to center it in the 0-255 range.
 *
 * @see com.cytania.image.SumOffsetFunction
 */
class DifferenceOffsetFunction extends ColorFunction {

    DifferenceOffsetFunction() {
        super(new Range[]{new Range(0, 255), new Range(0, 255)}, new Range[]{new Range(0, 255)});
    }

    public final void compute(float[] out, float... in) {
        // Example: 150 and 100 give 178. Differences outside -128..127 leave 0-255 and are not
        // clamped here.
        out[0] = 128 + in[0] - in[1];
    }

}
