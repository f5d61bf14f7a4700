package com.cytania.reader.tiff;

/**
 * Horizontal differencing for 8-bit data.
 */
class HorizontalDifferencePredictor extends HorizontalPredictor {

	/** Number of components per pixel. */
	int typesPerPixel;

	/**
	 * Initializes the predictor with the given component count.
	 *
	 * @param typesPerPixel number of interleaved components per pixel
	 */
	public HorizontalDifferencePredictor(int typesPerPixel) {
		this.typesPerPixel = typesPerPixel;
	}

	/**
	 * Decodes the entire buffer in place, row by row.
	 *
	 * @see com.cytania.reader.tiff.HorizontalPredictor#filter(byte[], int, int)
	 */
	@Override
	public void filter(byte[] data, int columns, int rows) {
		for (int r = 0; r < rows; r++) {
			filterRow(
				data,
				r * typesPerPixel * columns,
				typesPerPixel * columns);
		}
	}

	/**
	 * Reverses the horizontal differencing on one row.
	 *
	 * @see com.cytania.reader.tiff.HorizontalPredictor#filterRow(byte[], int,
	 *      int)
	 */
	@Override
	public void filterRow(byte[] data, int offset, int length) {
		for (int i = offset + typesPerPixel; i < offset + length; i++) {
			data[i] += data[i - typesPerPixel];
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
				key = 53;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 38;
				break;
			default:
				key = 27;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder(NAME_PARTS[1]);
		buf.append(typesPerPixel);
		buf.append(NAME_PARTS[0]);
		return buf.toString();
	}
}
