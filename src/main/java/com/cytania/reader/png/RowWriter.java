/*
 * Base for sources that feed rows to a PngEncoder. Subclasses set width and height and implement
 * writeRows. send splits a whole-image byte[] or int[] into rows for encoder.encodeRow; an array
 * of any other type sends nothing.
 */
package com.cytania.reader.png;

import java.io.IOException;

abstract class RowWriter {

	int width;
	int height;
	PngEncoder encoder;

	public RowWriter(PngEncoder encoder) {
		this.encoder = encoder;
	}

	abstract void writeRows() throws IOException;

	protected void send(Object pixels) throws IOException {
		if (pixels instanceof byte[]) {
			byte[] pixels8 = (byte[]) pixels;
			// Row length is the array length divided by height: 300 bytes over 10 rows gives 30
			// per row. A height of 0 throws ArithmeticException.
			int step = pixels8.length / height;
			byte[] row = new byte[step];
			int rowCount = height;
			for (int y = 0; y < rowCount; y++) {
				System.arraycopy(pixels8, y * step, row, 0, step);
				encoder.encodeRow(row);
			}
		}
		if (pixels instanceof int[]) {
			int[] pixelsI = (int[]) pixels;

			int step = pixelsI.length / height;
			// Sized from the per-row int count times bytesPerPixel, so the encoder's ihdr and
			// bytesPerPixel must be set before send.
			byte[] encodedBuffer = new byte[step * encoder.bytesPerPixel];
			int rowCount = height;
			for (int y = 0; y < rowCount; y++) {
				int idx = y * width;
				int offset = 0;
				int columnCount = width;
				for (int x = 0; x < columnCount; x++) {
					// Each int is packed ARGB: 0x80FF0000 gives red 255, green 0 and blue 0, with
					// alpha 128 added only for color type 6.
					int is_value  = pixelsI[idx + x];
					int r = (is_value >> 16) & 0xff;
					int g = (is_value >> 8) & 0xff;
					int b = is_value & 0xff;
					encodedBuffer[offset++] = (byte) r;
					encodedBuffer[offset++] = (byte) g;
					encodedBuffer[offset++] = (byte) b;
					if (encoder.ihdr.colorType == 6) {
						encodedBuffer[offset++] = (byte) ((is_value >> 24) & 0xff);
					}
				}
				// The same buffer goes to encodeRow for every row and is overwritten by the next
				// one.
				encoder.encodeRow(encodedBuffer);
			}
		}
	}
}
