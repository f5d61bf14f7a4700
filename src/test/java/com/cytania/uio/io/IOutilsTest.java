/*
 * Covers the byte-stream helpers: unsigned big-endian shorts, zero-padded binary strings,
 * EOFException on a short readFully, line reading and skipping, and Base64 encoding and decoding
 * with whitespace in the input.
 */
package com.cytania.uio.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class IOutilsTest {

	@Test
	public void readsNumbersFullArraysAndLines() throws Exception {
		// FF FF reads as 65535, so the short comes back unsigned.
		assertEquals(65535, IOutils.readShortBE(new ByteArrayInputStream(new byte[] { (byte) 0xFF, (byte) 0xFF })));
		assertEquals("00000101", IOutils.toBinaryString(5, 8));
		try {
			IOutils.readFully(new ByteArrayInputStream(new byte[3]), new byte[4]);
			fail();
		} catch (EOFException e) {
		}
		CountInputStream in = new CountInputStream(new ByteArrayInputStream("ab\r\ncd\ne".getBytes(StandardCharsets.US_ASCII)), 0);
		byte[] buf = new byte[2];
		// The return value counts the bytes consumed including the CRLF, so ab\r\n gives 4, while
		// only a and b land in buf.
		assertEquals(4, IOutils.readByteLine(buf, in));
		assertArrayEquals(new byte[] { 'a', 'b' }, buf);
		// skipToNextLine consumes cd\n, which is 3 bytes; the unterminated last line e counts 1,
		// and end of input gives 0.
		assertEquals(3, IOutils.skipToNextLine(in));
		assertEquals(1, IOutils.readByteLine(buf, in));
		assertEquals(0, IOutils.readByteLine(buf, in));
	}

	@Test
	public void base64EncodesAndDecodesSkippingWhitespace() {
		assertEquals("aGVsbG8=", Base64.base64Encode("hello".getBytes(StandardCharsets.US_ASCII)));
		// The CR, LF and space inside the input are skipped during decoding.
		assertEquals("hello", new String(Base64.base64Decode("aGVs\r\n bG8="), StandardCharsets.US_ASCII));
	}
}
