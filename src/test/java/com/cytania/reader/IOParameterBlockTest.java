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
}
