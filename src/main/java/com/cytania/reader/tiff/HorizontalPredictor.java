package com.cytania.reader.tiff;

/**
 * Undoes TIFF's horizontal differencing (Predictor 2) in place.
 */
public abstract class HorizontalPredictor {

	/**
	 * Decodes rows of columns pixels, stored one after the other.
	 */
	public abstract void filter(byte[] data, int columns, int rows);

	/**
	 * Decodes the length bytes of one row starting at offset.
	 */
	public abstract void filterRow(byte[] data, int offset, int length);

	/**
	 * @return the predictor for 8 or 16 bits per sample; for other depths one that leaves the data
	 *         as it is
	 */
	public static HorizontalPredictor getPredictor(int samplesPerPixel, int bitsPerSample) {
		return getPredictor(samplesPerPixel, bitsPerSample, 0x4d4d);
	}

	/**
	 * @param byteOrder 0x4949 for little-endian 16-bit samples
	 */
	public static HorizontalPredictor getPredictor(int samplesPerPixel, int bitsPerSample, int byteOrder) {
		switch (bitsPerSample) {
		case 8:
			return new HorizontalDifferencePredictor(samplesPerPixel);
		case 16:
			return byteOrder == 0x4949 ? new LittleEndian16Predictor(samplesPerPixel) : new BigEndian16Predictor(samplesPerPixel);
		default:
			return new NullHorizontalPredictor();
		}
	}
}
