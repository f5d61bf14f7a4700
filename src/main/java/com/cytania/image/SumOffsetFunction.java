package com.cytania.image;

import com.cytania.function.ColorFunction;
import com.cytania.function.Range;

/**
 * Adds two values and subtracts 128; the reverse of the difference function.
 *
 * @see com.cytania.image.DifferenceOffsetFunction
 */
class SumOffsetFunction extends ColorFunction {

    SumOffsetFunction() {
        super(new Range[]{new Range(0, 255), new Range(0, 255)}, new Range[]{new Range(0, 255)});
    }


    public final void compute(float[] out, float... in) {
        // Undoes the difference function, e.g. 178 and 100 give 150. The result is not clamped
        // here.
        out[0] = in[0] + in[1] - 128;
    }
}
