/*
 * Passes a text operand to the content stream handler for display; also supplies a description
 * string unmasked once at class load.
 */
package com.cytania.reader.pdf;

class ShowTextAction extends ActionOperator {

    @Override
    public void action(PdfObject obj, ContentStreamHandler context) {
        // The operand's string form is trimmed, so leading or trailing whitespace never reaches
        // showText.
        final String text = obj.toString().trim();
        context.showText(text);
    }

	private static final String description;

	// decode the XOR-masked description
	static {
		String s = "";
		int k = 0;
		char[] chars = s.toCharArray();
		for (int length = chars.length, i = 0; length > i; k++, i++) {
			int key = 0x6B;
			// The key cycles every five characters; k = 2 uses 0x0F and k = 4 keeps the default
			// 0x6B.
			switch (k % 5) {
			case 0:
				key = 0x5A;
				break;
			case 1:
				key = 0x6E;
				break;
			case 2:
				key = 0x0F;
				break;
			case 3:
				key = 0x03;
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
