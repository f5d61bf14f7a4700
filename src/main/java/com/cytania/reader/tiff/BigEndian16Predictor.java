package com.cytania.reader.tiff;

/**
 * Horizontal differencing for 16-bit big-endian data.
 */
class BigEndian16Predictor extends HorizontalPredictor {

	/** Number of components per pixel. */
	int pixelSize;

	/** Bytes per pixel: pixelSize times 2. */
	int byteStride;

	/**
	 * Initializes the predictor with the given component count.
	 *
	 * @param pixelSize number of interleaved components per pixel
	 */
	public BigEndian16Predictor(int pixelSize) {
		this.pixelSize = pixelSize;
		this.byteStride = pixelSize * 2;
	}

	/**
	 * Decodes the entire buffer in place, row by row.
	 *
	 * @see com.cytania.reader.tiff.HorizontalPredictor#filter(byte[], int, int)
	 */
	@Override
	public void filter(byte[] data, int w, int h) {
		for (int r = 0; r < h; r++) {
			filterRow(data, r * byteStride * w, byteStride * w);
		}
	}

	/**
	 * Reverses the horizontal differencing on the 16-bit samples of one row.
	 *
	 * @see com.cytania.reader.tiff.HorizontalPredictor#filterRow(byte[], int,
	 *      int)
	 */
	@Override
	public void filterRow(byte[] data, int offset, int length) {
		for (int i = offset + byteStride; i < offset + length; i += 2) {
			int sample = ((data[i] << 8) + (data[i + 1] & 255))
					+ ((data[i - byteStride] << 8) + (data[i + 1 - byteStride] & 255));
			data[i] = (byte) ((sample >> 8) & 255);
			data[i + 1] = (byte) (sample & 255);
		}
	}

	private static final String[] NAME_PARTS;
	static {
		NAME_PARTS = new String[] { decode(""),
				decode("") };
	}

	/** Reverses the XOR scrambling applied to the string constants. */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 76;
				break;
			default:
				key = 84;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(NAME_PARTS[0]);
		buf.append(pixelSize);
		buf.append(NAME_PARTS[1]);
		return buf.toString();
	}
}
