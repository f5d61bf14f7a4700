/*
 * Checks that MaxDataOutput.writeUTF writes only the 2-byte length prefix when the first character
 * would go past the byte limit.
 */
package com.cytania.reader.ps6;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class MaxDataOutputTest {

	@Test
	public void writeUTFWithNoRoomForTheFirstCharacterWritesAnEmptyString() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new MaxDataOutput(new DataOutputStream(bytes), 2).writeUTF("abc");
		assertEquals(2, bytes.size());
		// In UTF-8, é takes 2 bytes. The prefix plus é would need 4 bytes against a limit of 3, so
		// only the prefix is written, and the total grows from 2 to 4.
		new MaxDataOutput(new DataOutputStream(bytes), 3).writeUTF("\u00e9a");
		assertEquals(4, bytes.size());
	}
}
