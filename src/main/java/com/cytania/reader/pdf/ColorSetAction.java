/*
 * Maps the operand of a color-space operator to a device color space on the content stream
 * handler. It trims the operand's text and compares it with a keyword table that the static
 * initializer builds once; entry 0 of that table is the description.
 */
package com.cytania.reader.pdf;

/**
 * Sets the color space given by the operand.
 */
class ColorSetAction extends PDF_Action {

	/**
	 * Index 0 is returned by getDescription; indexes 1, 2 and 3 are matched against operands to
	 * select RGB, CMYK and gray.
	 */
	private static final String[] keywords;

	@Override
	public void action(PdfObject currentObject, ContentStreamHandler cc) {
		// Trimmed so that whitespace around the operand text does not defeat the equality tests
		// below.
		String str = currentObject.toString().trim();
		// The tests are independent ifs, so a CMYK or gray match still reaches setColorSpaceName
		// and the handler receives both the space and its name.
		if (keywords[2].equals(str)) {
			cc.setColorSpace(ColorSpaces.getDeviceCMYK());
		}
		if (keywords[3].equals(str)) {
			cc.setColorSpace(ColorSpaces.getDeviceGray());
		}
		if (keywords[1].equals(str)) {
			cc.setColorSpace(ColorSpaces.getDeviceRGB());
			// For the RGB keyword the method returns before recording the name, unless
			// PdfObject.debug is set.
			if (!PdfObject.debug) {
				return;
			}
		}
		cc.setColorSpaceName(str);
	}

	@Override
	public String getDescription() {
		return keywords[0];
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 100;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		// All four entries are filled in a local array before it is published to the final field.
		String[] builtinKeywords = new String[4];
		builtinKeywords[0] = decode("");
		builtinKeywords[1] = decode("");
		builtinKeywords[2] = decode("");
		builtinKeywords[3] = decode("");

		keywords = builtinKeywords;
	}
}
