/*
 * Parses six numbers from the operand's text and passes them, in the same order, to the text state
 * as its text-line matrix.
 */
package com.cytania.reader.pdf;

class SetTextMatrixAction extends PDF_Action {

	private static final String description = decode("".toCharArray());
	
	@Override
	public void action(PdfObject o, ContentStreamHandler h) {
		String s = o.toString().trim();
		// Only the first six parts are used and any further ones are ignored; fewer than six
		// throws ArrayIndexOutOfBoundsException. For example, parts 1, 0, 0, 1, 72, 700 become f1
		// to f6 in that order.
		String ss[] = split(s);
		float f1 = Float.parseFloat(ss[0]);
		float f2 = Float.parseFloat(ss[1]);
		float f3 = Float.parseFloat(ss[2]);
		float f4 = Float.parseFloat(ss[3]);
		float f5 = Float.parseFloat(ss[4]);
		float f6 = Float.parseFloat(ss[5]);
		h.textState.setTextLineMatrix(f1, f2, f3, f4, f5, f6);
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
				key = 4;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 72;
				break;
			default:
				key = 93;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		return new String(ch).intern();
	}
}
