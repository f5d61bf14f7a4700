/*
 * Reverses horizontal differencing in place on 16-bit little-endian samples, adding each sample to
 * the one the inherited byteStride places before it.
 */
package com.cytania.reader.tiff;

/**
 * Horizontal differencing for 16-bit little-endian data.
 */
class LittleEndian16Predictor extends BigEndian16Predictor {

	public LittleEndian16Predictor(int pixelSize) {
		super(pixelSize);
	}

	@Override
	public void filterRow(byte[] data, int offset, int length) {
		for (int i = offset + byteStride; i < offset + length; i += 2) {
			// Only the low 16 bits of the sum are stored, so sign-extended high bytes do no harm.
			int sample = (data[i] & 255) + (data[i + 1] << 8) + (data[i - byteStride] & 255) + (data[i + 1 - byteStride] << 8);
			data[i] = (byte) sample;
			data[i + 1] = (byte) (sample >> 8);
		}
	}
}
