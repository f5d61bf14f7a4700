/*
 * Runs the inner three-channel function on inputs mirrored as 1 − v in the 0–1 range, then mirrors
 * its outputs back.
 */
package com.cytania.image;

import com.cytania.function.Function;
import com.cytania.function.Range;

/**
 * Applies the inner function to inverted inputs and inverts its result.
 */
class InvertedFunction extends Function {

	HighlightRecoveryFunction inner = new HighlightRecoveryFunction();

	InvertedFunction() {
		super(
				new Range[]{new Range(0, 1), new Range(0, 1), new Range(0, 1)},
				new Range[]{new Range(0, 1), new Range(0, 1), new Range(0, 1)}
		);
	}

	public void compute(float[] out, float... in) {
		// E.g. input 0.9 reaches the inner function as 0.1, and an inner output of 0.2 comes back
		// as 0.8.
		inner.compute(out, 1 - in[0], 1 - in[1], 1 - in[2]);
		out[0] = 1 - out[0];
		out[1] = 1 - out[1];
		out[2] = 1 - out[2];
	}
}
