/*
 * Reads the operand as a single number and stores its negation as the text state's leading.
 */
package com.cytania.reader.pdf;

class SetLeadingAction extends PDF_Action {

	private static final String description = decode("".toCharArray());
	
	@Override
	public void action(PdfObject o, ContentStreamHandler h) {
		String s = o.toString().trim();
		// For example, operand text ' 14 ' gives 14 and then setLeading(-14); text that is not a
		// float makes parseFloat throw NumberFormatException, which propagates to the caller.
		float f = Float.parseFloat(s);
		h.textState.setLeading(-f);
	}
	
	@Override
	public String getDescription() {
		return description;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(char ch[]) {
		int i = 0;
		while (i < ch.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 77;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 127;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		return new String(ch).intern();
	}
}
