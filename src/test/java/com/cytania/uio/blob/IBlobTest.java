/*
 * Checks that a sequence blob reads as its parts joined end to end, and that a stream-backed blob
 * exposes only its offset window, through both getBytes and the binary stream.
 */
package com.cytania.uio.blob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.uio.UIOStreamBuilder;

import java.io.InputStream;

import org.junit.Test;

public class IBlobTest {

	@Test
	public void seqBlobJoinsTwoBlobs() throws Exception {
		IBlob b = new IBlob.SeqBlob(new IBlob.BaBlob(new byte[] { 1, 2 }), new IBlob.BaBlob(new byte[] { 3 }));
		assertEquals(3, b.length());
		// Offsets are zero-based here: starting at 1 asks for five bytes, but only the two left, 2
		// and 3, come back.
		assertArrayEquals(new byte[] { 2, 3 }, b.getBytes(1, 5));
		InputStream in = b.getBinaryStream();
		assertEquals(1, in.read());
		assertEquals(2, in.read());
		assertEquals(3, in.read());
		assertEquals(-1, in.read());
	}

	@Test
	public void roBlobIsAWindowOfTheInput() throws Exception {
		byte[] data = new byte[16];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// The window starts at input offset 2 and is 5 bytes long.
		IBlob b = new IBlob.RoBlob(new UIOStreamBuilder(data).create(), 2, 5);
		assertArrayEquals(new byte[] { 2, 3, 4, 5, 6 }, b.getBytes(0, 5));
		InputStream in = b.getBinaryStream();
		// A 16-byte read stops at the window's five bytes, and the stream then reports end.
		assertEquals(5, in.read(new byte[16], 0, 16));
		assertEquals(-1, in.read());
	}
}
