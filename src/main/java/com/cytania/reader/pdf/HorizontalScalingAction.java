/*
 * Parses a numeric operand and sets it as the text state's horizontal scaling; also supplies a
 * description string unmasked once at class load.
 */
package com.cytania.reader.pdf;

class HorizontalScalingAction extends PDF_Action {

    @Override
    public void action(PdfObject obj, ContentStreamHandler context) {
        // An operand that is not a valid float throws NumberFormatException out of action, and the
        // text state is left unchanged.
        float val = Float.parseFloat(obj.toString().trim());
        context.textState.setHorizontalScaling(val);
    }

	private static final String description;

	// decode the XOR-masked description
	static {
		String s = "";
		int k = 0;
		char[] chars = s.toCharArray();
		for (int length = chars.length, i = 0; length > i; k++, i++) {
			int key = 0x71;
			// Positions with k % 5 == 4 keep the default key 0x71, so the 5th and 10th characters
			// use it.
			switch (k % 5) {
			case 0:
				key = 0x4A;
				break;
			case 1:
				key = 0x0A;
				break;
			case 2:
				key = 0x0B;
				break;
			case 3:
				key = 0x49;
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
