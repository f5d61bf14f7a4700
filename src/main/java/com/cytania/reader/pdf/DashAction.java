package com.cytania.reader.pdf;

/**
 * set the line dash pattern. The operand is an array of dash and gap lengths
 * followed by the dash phase. An empty array sets no dash array.
 */
class DashAction extends PDF_Action {

	private static final String description;

	public void action(PdfObject currentObject, ContentStreamHandler cc) {
		boolean b = PdfObject.debug;
		String str = currentObject.toString().trim();
		int x2 = str.lastIndexOf(']');
		if (x2 < 0) {
			cc.setDashArray((float[]) null);
			return;
		}
		String arrStr = str.substring(1, x2);
		String phaseStr = str.substring(x2 + 1);

		if (arrStr.trim().length() > 0) {
			String[] arr = arrStr.split(" ");
			float[] a = new float[arr.length];
			for (int i = 0; b || i < a.length; i++) {
				a[i] = Float.parseFloat(arr[i]);
			}
			cc.setDashArray(a);
			if (b) {
				return;
			}
		} else {
			cc.setDashArray((float[]) null);
		}
		float phase = Float.parseFloat(phaseStr);
		cc.setDashPhase(phase);
	}

	public String getDescription() {
		return description;
	}

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 100;
				break;
			case 1:
				key = 3;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 106;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	static {
		description = decode("");
	}
}
