/*
 * Parses six numbers from an operand's text and passes them in order to the handler's
 * concatMatrix. A description string is built once in the static initializer.
 */
package com.cytania.reader.pdf;

/**
 * Concatenates the matrix given by six separate numeric operands with the
 * current transformation matrix.
 */
class ConcatMatrixAction extends PDF_Action {

	/**
	 * Set once in the static initializer and returned unchanged by getDescription.
	 */
	private static final String description;

	public void action(PdfObject currentObject, ContentStreamHandler cc) {

		String str = currentObject.toString().trim();
		if (str.startsWith("")) {
			return;
		}
		// The matrix values come from the first six entries that split returns. Fewer entries
		// throw ArrayIndexOutOfBoundsException, and a non-numeric entry throws
		// NumberFormatException.
		String[] ss = split(str);
		float a = Float.parseFloat(ss[0]);
		float b = Float.parseFloat(ss[1]);
		float c = Float.parseFloat(ss[2]);
		float d = Float.parseFloat(ss[3]);
		float e = Float.parseFloat(ss[4]);
		float f = Float.parseFloat(ss[5]);
		cc.concatMatrix(a, b, c, d, e, f);
	}

	public String getDescription() {
		return description;
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		// Each character is XORed with a key that cycles every five positions, and the result is
		// interned.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 23;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 47;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		description = decode("");
	}
}
