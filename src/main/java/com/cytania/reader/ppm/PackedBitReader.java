/*
 * Reads one row of a binary bilevel image bit by bit through a BitBuffer and repacks it as bytes,
 * most significant bit first.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

class PackedBitReader implements SampleReader {
	BitBuffer buffer = new BitBuffer();

	public byte[] read(int scanLineLen, InputStream is) throws IOException {
		// Resetting the cursor drops any bits left over in the last byte, so each row starts on a
		// byte boundary.
		buffer.bitIndex = -1;
		int scanLineLen8 = scanLineLen / 8;
		int len = (scanLineLen + 7) / 8;
		byte[] buff = new byte[len];
		int counter = 0;
		for (int x = 0; x < scanLineLen8; x++) {
			int bits = 0;
			for (int i = 0; i < 8; i++) {
				bits <<= 1;
				if (PpmTokens.readBit(buffer, is)) {
					bits++;
				}
			}
			buff[counter++] = (byte) bits;
		}
		// For a row of 10 pixels, one full byte is read, and then 2 bits.
		int bitsLeft = scanLineLen % 8;
		if (bitsLeft != 0) {
			int bits = 0;
			for (int i = 0; i < bitsLeft; i++) {
				bits <<= 1;
				if (PpmTokens.readBit(buffer, is)) {
					bits++;
				}
			}
			// The leftover bits are moved to the top of the byte, matching the bit order of the
			// full bytes.
			bits <<= 8 - bitsLeft;
			buff[counter++] = (byte) bits;
		}
		return buff;
	}
}
