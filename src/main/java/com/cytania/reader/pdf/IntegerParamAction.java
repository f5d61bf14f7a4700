/*
 * Parses an integer operand and passes it to the content stream handler as an int parameter; also
 * supplies a description string unmasked once at class load.
 */
package com.cytania.reader.pdf;

class IntegerParamAction extends PDF_Action {

    @Override
    public void action(PdfObject obj, ContentStreamHandler context) {
        // Integer.parseInt rejects surrounding whitespace, so the trim is needed; a fractional
        // operand such as 1.5 still throws NumberFormatException.
        int value = Integer.parseInt(obj.toString().trim());
        context.setIntParameter(value);
    }

	private static final String description;

	// decode the XOR-masked description
	static {
		String s = "";
		int k = 0;
		char[] chars = s.toCharArray();
		for (int length = chars.length, i = 0; length > i; k++, i++) {
			int key = 0x4D;
			// The key cycles every five characters, for example k = 3 uses 0x4A and k = 4 keeps
			// 0x4D.
			switch (k % 5) {
			case 0:
				key = 0x6B;
				break;
			case 1:
				key = 0x02;
				break;
			case 2:
				key = 0x12;
				break;
			case 3:
				key = 0x4A;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		s = new String(chars).intern();
		description = s;
	}

	@Override
    public String getDescription() {
	return description;
    }
}
