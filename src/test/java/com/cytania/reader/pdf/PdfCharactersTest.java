/*
 * Checks how PdfCharacters classifies characters as regular, using an anonymous subclass whose
 * only delimiter is '('.
 */
package com.cytania.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PdfCharactersTest {

	/**
	 * Digits are regular characters, delimiters are not.
	 */
	@Test
	public void regularCharacters() {
		PdfCharacters chars = new PdfCharacters() {
			@Override
			protected char[] getDelimiterChars() {
				return new char[] { '(' };
			}
		};
		assertTrue(chars.isRegular('7'));
		assertTrue(chars.isRegular('a'));
		assertFalse(chars.isRegular('('));
		// The expected 93 is the 94 codes from 33 to 126 less the single delimiter '('.
		assertEquals(126 - 33, chars.regularCount);
	}
}
