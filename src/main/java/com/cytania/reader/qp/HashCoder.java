/*
 * Base for pluggable hash functions; charSum adds character codes, so "ab" sums to 97 + 98 = 195.
 */
package com.cytania.reader.qp;

public abstract class HashCoder {
	public abstract int hashcode(Object key);

	protected final static int charSum(String s) {
		return charSum(s, 0, s.length());
	}

	protected final static int charSum(String s, int start, int n) {
		int r = 0;
		// An n of 0 means up to the end of the string; the sum wraps on int overflow.
		if (n == 0) {
			n = s.length() - start;
		}
		for (int i = 0; i<n; i++) {
			r += (int) (s.charAt(i + start));
		}
		return r;
	}
}
