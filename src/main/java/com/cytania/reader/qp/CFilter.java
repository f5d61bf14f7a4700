/*
 * Holds a 256-entry table of accepted character codes; codes outside 0 to 255 throw
 * ArrayIndexOutOfBoundsException in both addChars and accept.
 */
package com.cytania.reader.qp;

public class CFilter {
	boolean[] acceptTable = new boolean[256];

	public CFilter() {
	}

	public CFilter(char[] chars) {
		addChars(chars);
	}

	public void addChars(char[] chars) {
		for (int i = 0; i<chars.length; i++) {
			acceptTable[chars[i]] = true;
		}
	}

	public boolean accept(int val) {
		return acceptTable[val];
	}
}
