/*
 * Checks MSB-first bit reading from one byte, including zero padding past the end, and a bit write
 * that straddles a byte boundary while leaving the surrounding bits intact.
 */
package com.cytania.uio.ba;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitBufferInTest {

	@Test
	public void readsBitFieldsAndPadsAtTheEnd() throws Exception {
		// 0xB5 is 10110101: the top three bits give 5, and the remaining 10101 gives 0x15.
		BitBufferIn bb = BitBufferIn.create(new byte[] { (byte) 0xB5 });
		assertEquals(5, bb.peek(3));
		assertEquals(5, bb.get(3));
		assertEquals(0x15, bb.peek(5));
		// Peeking 8 bits when only 5 remain pads with zeros, so 10101000 gives 0xA8; once every
		// bit is used, peek returns -1.
		assertEquals(0xA8, bb.peek(8));
		assertEquals(0x15, bb.get(5));
		assertEquals(-1, bb.peek(1));
	}

	@Test
	public void byteArrayIOWritesAndReadsBitsAcrossBytes() {
		ByteArray a = new ByteArray(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF });
		Position w = a.createPosition();
		ByteArrayIO.skipBits(w, 3);
		// After three skipped bits, 0x2A5 (1010100101) fills bits 3 to 12, so byte 0 becomes 111
		// 10101 = 0xF5 and byte 1 becomes 00101 111 = 0x2F.
		ByteArrayIO.write(a, w, 0x2A5, 10);
		assertEquals(0xF5, a.data[0] & 0xFF);
		assertEquals(0x2F, a.data[1] & 0xFF);
		Position r = a.createPosition();
		assertEquals(7, ByteArrayIO.read(a, r, 3));
		assertEquals(0x2A5, ByteArrayIO.read(a, r, 10));
		r.seek(2);
		assertEquals(0xFF, ByteArrayIO.read(a, r, 8));
	}
}
