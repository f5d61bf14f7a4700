/*
 * Checks that a PsdObject parsed from a block writes only its data bytes from writeBody, with no
 * header and no length.
 */
package com.cytania.reader.ps6.obj;

import static org.junit.Assert.assertArrayEquals;

import com.cytania.reader.IOParameterBlock;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class PsdObjectTest {

	@Test
	public void writeBodyWritesTheDataAfterTheLength() throws IOException {
		// The block is a 4-byte signature, a 4-byte key, a big-endian length of 4, and then the
		// four body bytes.
		byte[] block = { '8', 'B', 'I', 'M', 'l', 'u', 'n', 'i', 0, 0, 0, 4, 1, 2, 3, 4 };
		PsdObject obj = new PsdObject(new IOParameterBlock(block));
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		obj.writeBody(new DataOutputStream(body));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, body.toByteArray());
	}
}
