package com.cytania.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ChunkEnumerationTest {

	/**
	 * A string whose length is not a multiple of the chunk size ends with a shorter chunk.
	 */
	@Test
	public void shorterLastChunk() {
		ChunkEnumeration chunks = new ChunkEnumeration("abcdefg", 3, null);
		assertEquals("abc", chunks.nextElement());
		assertEquals("def", chunks.nextElement());
		assertEquals("g", chunks.nextElement());
		assertFalse(chunks.hasMoreElements());
	}

	/**
	 * The same for SubstringEnumeration.
	 */
	@Test
	public void shorterLastSubstring() {
		SubstringEnumeration chunks = new SubstringEnumeration("abcde", 2);
		assertEquals("ab", chunks.nextElement());
		assertEquals("cd", chunks.nextElement());
		assertEquals("e", chunks.nextElement());
		assertFalse(chunks.hasMoreElements());
	}
}
