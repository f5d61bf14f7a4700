/*
 * Handles its operator by moving the handler's text state to the next line and then running the
 * inherited operator handling.
 */
package com.cytania.reader.pdf;

class MoveNextLineAction extends OperatorAction {

	private static final String description = decode("".toCharArray());

	@Override
	public void action(PdfObject o, ContentStreamHandler h) {
		h.textState.moveNextLine();
		super.action(o, h);
	}

	@Override
	public String getDescription() {
		return description;
	}

	// XOR-decodes an obfuscated string constant
	private static String decode(char ch[]) {
		// Keys repeat every five positions; the passed array is changed in place and the result
		// interned.
		int i = 0;
		while (i < ch.length) {
			int key;
			switch (i % 5) {
			case 0:
				key = 81;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 111;
				break;
			case 3:
				key = 11;
				break;
			default:
				key = 83;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		return new String(ch).intern();
	}
}
