package com.cytania.reader.tiff;

import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

/**
 * RunSink that writes the runs as bits, MSB first, into a {@link ByteArray}.
 */
class ByteArraySink extends RunSink {
	final ByteArray array;

	/** Write position; the decoder moves it to the start of each row. */
	final Position data;

	ByteArraySink(ByteArray array) {
		this.array = array;
		data = array.createPosition();
	}

	@Override
	void addRun(int count, int color) {
		for (int n; count > 0; count -= n) {
			n = Math.min(count, 32);
			ByteArrayIO.write(array, data, -color, n);
		}
	}
}
