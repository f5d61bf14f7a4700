package com.cytania.reader.tiff;

import java.io.IOException;

/**
 * Writes bits supplied as a whole int.
 */
abstract class SampleBitWriter {
	/**
	 * Write given number of bits to output stream
	 * 
	 * @param count
	 *            number of bits
	 * @param value
	 *            value from which we want to take bits
	 * @throws IOException
	 *             if 'count' bits can't be written
	 */
	abstract void writeBits(int count, int value) throws IOException;
}
