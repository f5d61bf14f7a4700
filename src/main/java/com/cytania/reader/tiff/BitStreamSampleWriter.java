package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;

/**
 * SampleBitWriter implementation that writes to {@link BitOutputStream}
 */
class BitStreamSampleWriter extends SampleBitWriter {
	/** Output stream to which encoded bits are written. */
	BitOutputStream writer;

	/**
	 * @param writer
	 *            Output stream to which encoded bits are written
	 */
	public BitStreamSampleWriter(BitOutputStream writer) {
		super();
		this.writer = writer;
	}

	/* (non-Javadoc)
	 * @see com.cytania.reader.tiff.SampleBitWriter#writeBits(int, int)
	 */
	@Override
	void writeBits(int count, int value) throws IOException {
		int top = count / 8;
		int rest = count % 8;
		for (int i = 0; i < top; i++) {
			writer.write(value, 8);
		}
		writer.write(value, rest);
	}
}
