/*
 * Checks that a MaxDataInput capped at 5 bytes ends each line at a carriage return, and that it
 * also consumes and counts the byte after it.
 */
package com.cytania.reader.ps6;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class MaxDataInputTest {

	@Test
	public void readLineCountsTheByteAfterACarriageReturn() throws IOException {
		DataInputStream source = new DataInputStream(new ByteArrayInputStream("a\rbc\rd".getBytes()));
		MaxDataInput in = new MaxDataInput(source, 5);
		assertEquals("a\r", in.readLine());
		// "a\r" plus the byte 'b' after it use 3 of the 5 bytes, leaving 2. The next line, "c\r",
		// uses those 2.
		assertEquals(2, in.available());
		assertEquals("c\r", in.readLine());
		// the byte past the limit is left in the source
		assertEquals('d', source.readByte());
	}
}
