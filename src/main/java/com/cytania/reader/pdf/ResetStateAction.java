/*
 * Resets the content stream handler's graphics state, setting state 0, resetting and then applying
 * it; also supplies a description unmasked once at class load.
 */
package com.cytania.reader.pdf;

class ResetStateAction extends ActionOperator {
    
    @Override
    public void action(PdfObject poc, ContentStreamHandler next) {
        next.setState(0);
        next.resetState();
        next.applyState();
    }

    static private final String description;

	// decode the XOR-masked description
	static {
		String s = "";
		int k = 0;
		char[] chars = s.toCharArray();
		for (int length = chars.length, i = 0; length > i; k++, i++) {
			int key = 0x6D;
			// Positions with k % 5 == 4 keep the default key 0x6D, while k = 0 uses 0x1F, so the
			// key pattern repeats every five characters.
			switch (k % 5) {
			case 0:
				key = 0x1F;
				break;
			case 1:
				key = 0x59;
				break;
			case 2:
				key = 0x05;
				break;
			case 3:
				key = 0x34;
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
