/*
 * Checks small geometry types: how rectangles intersect, that points work as map keys, and the
 * size, sum and index layout of the matrices.
 */
package com.cytania.java.geom;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class GeomTest {

	@Test
	public void intersectionHasInclusiveEnd() {
		// The x ranges 2..5 and 0..3 overlap on 2..3, and the y ranges 3..7 and 0..3 overlap only
		// on 3; so width is 2, height is 1, and x2 and y2 name the last covered cell, not one past
		// it.
		IRectangle r = new IRectangle(2, 3, 4, 5).intersection(new IRectangle(0, 0, 4, 4));
		assertEquals(2, r.x);
		assertEquals(3, r.y);
		assertEquals(2, r.width);
		assertEquals(1, r.height);
		assertEquals(3, r.x2);
		assertEquals(3, r.y2);
	}

	@Test
	public void pointIsAValueKey() {
		HashMap<IPoint, String> map = new HashMap<IPoint, String>();
		map.put(new IPoint(4, 7), "a");
		assertEquals("a", map.get(new IPoint(4, 7)));
	}

	@Test
	public void matrices() {
		// FloatMatrix(1) is 3 wide, so nine cells of 1 sum to 9, and entry [1][2] of the 3-wide
		// IntMatrix is 1 * 3 + 2 = 5.
		FloatMatrix f = new FloatMatrix(1);
		for (int y = 0; y < f.height; y++) {
			for (int x = 0; x < f.width; x++) {
				f.set(x, y, 1.0);
			}
		}
		assertEquals(3, f.width);
		assertEquals(9.0, f.sum(), 0);
		assertEquals(5, new IntMatrix(1, 1).getIndexes()[1][2]);
	}
}
