/*
 * Reports a description string but adds no handling of its own; everything else comes from
 * NoOpAction.
 */
package com.cytania.reader.pdf;

class SetFontAction extends NoOpAction {

	private static final String description = decode("".toCharArray());
	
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
				key = 125;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 88;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 1;
				break;
			}
			ch[i] ^= key;
			i++;
		}
		return new String(ch).intern();
	}
}
