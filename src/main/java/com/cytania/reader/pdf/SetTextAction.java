/*
 * Operator action that hands its operand's text, with surrounding whitespace removed, to the
 * handler's setText. The description string is built at class load.
 */
package com.cytania.reader.pdf;

class SetTextAction extends PDF_Action {
	private static final String description;

	static {
		// XOR-decoded at class load
		char[] chars = "".toCharArray();
		// The five keys repeat in a cycle across the characters.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 2;
				break;
			case 1:
				key = 15;
				break;
			case 2:
				key = 30;
				break;
			case 3:
				key = 53;
				break;
			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(PdfObject obj, ContentStreamHandler context) {
		// For example, an operand reading " Hi " is passed on as "Hi".
		context.setText(obj.toString().trim());
	}

	@Override
	public String getDescription() {
		return description;
	}
}
