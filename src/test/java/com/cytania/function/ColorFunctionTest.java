/*
 * Checks ColorFunction modes on single values; SUB and ADD work on unscaled values.
 */
package com.cytania.function;

import static org.junit.Assert.assertEquals;

import com.cytania.reader.pdf.CompositeType;

import org.junit.Test;

public class ColorFunctionTest {

	private static float blend(CompositeType type, float a, float b) {
		float[] out = new float[1];
		ColorFunction.create(type).compute(out, a, b);
		return out[0];
	}

	@Test
	public void blendsTwoValuesByMode() {
		assertEquals(0.625f, blend(CompositeType.SCREEN, 0.25f, 0.5f), 1e-6);
		// Overlay picks its branch by the first value: 0.25 < 0.5 gives 2 · 0.25 · 0.8 = 0.4; hard
		// light picks by the second, 0.8 > 0.5 giving 1 - 2 · 0.75 · 0.2 = 0.7.
		assertEquals(0.4f, blend(CompositeType.OVERLAY, 0.25f, 0.8f), 1e-6);
		assertEquals(0.7f, blend(CompositeType.HARDLIGHT, 0.25f, 0.8f), 1e-6);
		assertEquals(0.375f, blend(CompositeType.SOFTLIGHT, 0.25f, 0.75f), 1e-6);
		assertEquals(70, blend(CompositeType.SUB, 100, 30), 0);
		assertEquals(0, blend(CompositeType.SUB, 30, 100), 0);
		assertEquals(130, blend(CompositeType.ADD, 100, 30), 0);
		assertEquals(5, blend(CompositeType.DISTANCE, 3, 4), 1e-6);
	}
}
