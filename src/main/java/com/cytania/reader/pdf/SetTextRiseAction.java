/*
 * Operator action that reads an integer text rise from its operand and stores it in the handler's
 * text state, with a description built at class load.
 */
package com.cytania.reader.pdf;

class SetTextRiseAction extends PDF_Action {

	private static final String description;

	static {
		// XOR-decoded at class load
		char[] chars = "".toCharArray();
		// Same position-modulo-5 XOR cycle as the other actions, with its own keys.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 46;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 21;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(PdfObject obj, ContentStreamHandler context) {
		// The operand must be a whole number after trimming: " 3 " gives 3, while "2.5" throws
		// NumberFormatException.
		int rise = Integer.parseInt(obj.toString().trim());
		context.textState.setTextRise(rise);
	}

	@Override
	public String getDescription() {
		return description;
	}
}
