/*
 * Checks Transformer's conversions between bytes and shorts, ints and doubles, for single values
 * and arrays in both orders, where true means big-endian and false little-endian. It then
 * round-trips a string, ints and shorts through WriteUtil and ReadUtil on a little-endian
 * ByteArrayRandomAccessIO.
 */
package com.cytania.uio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.uio.bio.ByteArrayRandomAccessIO;

import org.junit.Test;

public class TransformerTest {

	/** J3: scalars and arrays both ways; ReadUtil and WriteUtil round trip. */
	@Test
	public void convertsBothWays() throws Exception {
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Transformer.intToByte(0x01020304, true));
		assertEquals(0x04030201, Transformer.byteToInt(new byte[] { 1, 2, 3, 4 }, 0, false));
		// The short comes back unsigned, so 0xFFFE reads as 65534 and not -2.
		assertEquals(65534, Transformer.byteToShort(new byte[] { (byte) 0xFF, (byte) 0xFE }, 0, true));
		assertEquals(1.5, Transformer.byteToDouble(Transformer.doubleToByte(1.5, false), 0, false), 0);
		byte[] b = new byte[4];
		// In little-endian order -2 is written as FE FF.
		Transformer.shortToByte(new short[] { 1, -2 }, 0, 2, b, 0, false);
		assertArrayEquals(new byte[] { 1, 0, (byte) 0xFE, (byte) 0xFF }, b);
		short[] s = new short[2];
		Transformer.byteToShort(b, 0, 2, s, 0, false);
		assertArrayEquals(new short[] { 1, -2 }, s);

		ByteArrayRandomAccessIO io = new ByteArrayRandomAccessIO(4);
		// 0x4949 makes the writes little-endian. The 14 bytes written outgrow the initial capacity
		// of 4.
		io.setByteOrder(0x4949);
		io.write(new byte[] { '8', 'B', 'P', 'S' });
		WriteUtil.write(io, new int[] { 7, -1 });
		WriteUtil.write(io, new short[] { 9 });
		io.seek(0);
		assertEquals("8BPS", ReadUtil.readString(io, 4));
		int[] i = new int[2];
		ReadUtil.readFully(io, i);
		assertArrayEquals(new int[] { 7, -1 }, i);
		ReadUtil.readFully(io, s = new short[1]);
		assertArrayEquals(new short[] { 9 }, s);
	}
}
