/*
 * Holds the description string of a line operator, unmasked once at class load and returned
 * unchanged by getDescription.
 */
package com.cytania.reader.pdf;

class LineOperatorAction extends DescribedAction {
    
    private static final String description;

	// decode the XOR-masked description
	static {
		String s = "";
		int k = 0;
		char[] chars = s.toCharArray();
		for (int length = chars.length, i = 0; length > i; k++, i++) {
			int key = 0x64;
			// The key repeats every five characters; position 4 keeps the default 0x64, so
			// character 6 (6 % 5 = 1) uses 0x4E.
			switch (k % 5) {
			case 0:
				key = 0x02;
				break;
			case 1:
				key = 0x4E;
				break;
			case 2:
				key = 0x7C;
				break;
			case 3:
				key = 0x28;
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
