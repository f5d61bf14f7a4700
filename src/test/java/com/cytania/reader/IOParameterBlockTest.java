package com.cytania.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

import org.junit.Test;

public class IOParameterBlockTest {

	/** A two-dimensional byte array source reads as its parts one after another. */
	@Test
	public void readsPartsOfTwoDimensionalSourceInOrder() throws IOException {
		IOParameterBlock pb = new IOParameterBlock(new byte[][] {{1, 2}, {}, {3, 4, 5}});
		RandomAccessInput in = pb.getSourceStream();
		assertEquals(5, in.length());
		byte[] read = new byte[5];
		in.readFully(read);
		assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, read);
	}

	/** A copy keeps the byte orders, so it reads little-endian where the block does. */
	@Test
	public void copyKeepsByteOrders() throws IOException {
		IOParameterBlock pb = new IOParameterBlock(new byte[] {1, 0}).setSourceByteOrder(0x4949).setDestinationByteOrder(0x4949);
		IOParameterBlock copy = new IOParameterBlock(pb);
		assertEquals(0x4949, copy.getDestinationByteOrder());
		assertEquals(1, copy.getSourceStream().readShort());
	}
}
