package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

/**
 * Passes a pair of samples through unchanged; heads a ChainFunction whose next member takes two
 * inputs.
 */
class PairFunction extends Function {

	PairFunction() {
		super(Range.create(2, 0, 255), Range.create(2, 0, 255));
	}

	public void compute(float[] out, float... in) {
		out[0] = in[0];
		out[1] = in[1];
	}
}
