/*
 * Writes sample bits into a ByteArray at a Position cursor that is created once in the constructor
 * and shared by every writeBits call.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

import java.io.IOException;

/**
 * SampleBitWriter implementation that writes to {@link ByteArray}
 */
class ByteArraySampleWriter extends SampleBitWriter {
	ByteArray byteArray;
	Position position;

	/**
	 * @param byteArray
	 *            ByteArray
	 */
	public ByteArraySampleWriter(ByteArray byteArray) {
		super();
		this.byteArray = byteArray;
		position = byteArray.createPosition();
	}

	/* (non-Javadoc)
	 * @see com.cytania.reader.tiff.SampleBitWriter#writeBits(int, int)
	 */
	@Override
	void writeBits(int count, int value) throws IOException {
		// For example, count 19 gives two writes of width 8 and then one of width 3; count 0 makes
		// only one write, of width 0.
		int top = count / 8;
		int rest = count % 8;
		for (int i = 0; i < top; i++) {
			ByteArrayIO.write(byteArray, position, value, 8);
		}
		ByteArrayIO.write(byteArray, position, value, rest);
	}
}
