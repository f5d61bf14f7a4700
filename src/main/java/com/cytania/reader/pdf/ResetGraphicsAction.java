/*
 * Content-stream operator that restores the handler's default graphics state and then applies it.
 * Its description text is built once when the class loads.
 */
package com.cytania.reader.pdf;

class ResetGraphicsAction extends ActionOperator {

	private static final String description;

	static {
		// XOR-decoded at class load
		char[] chars = "".toCharArray();
		// Each character is XORed with one of five keys, chosen by its position modulo 5.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 96;
				break;
			case 1:
				key = 117;
				break;
			case 2:
				key = 74;
				break;
			case 3:
				key = 127;
				break;
			default:
				key = 119;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		description = new String(chars).intern();
	}

	@Override
	public void action(PdfObject obj, ContentStreamHandler context) {
		// Resetting first means applyGraphics acts on the restored state rather than the previous
		// one.
		context.resetGraphics();
		context.applyGraphics();
	}

	@Override
	public String getDescription() {
		return description;
	}
}
