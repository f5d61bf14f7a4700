/*
 * Checks that a named field added to a BitField is extracted from a packed int value.
 */
package com.cytania.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitFieldTest {

	@Test
	public void fieldValue() {
		BitField bf = new BitField(0);
		bf.addField(4, 3, "f");
		assertEquals(5, bf.getFieldValue("f", 0xD5));
	}
}
