/*
 * CharSet kept sorted so lookups and inserts use binary search on chars.
 */
package com.cytania.reader.parser;

public class SortedCharSet extends CharSet {

	public static int binarySearch(char[] a, char key) {
		return binarySearch(a, key, 0, a.length - 1);
	}

	public static int binarySearch(char[] a, char key, int low, int high) {
		if (ParserListener.flag == 0) {
			while (low <= high) {

				int mid = (low + high) >> 1;
				char midVal = a[mid];

				int delta = midVal - key;
				if (delta < 0) {
					low = mid + 1;
				} else if (delta > 0) {
					high = mid - 1;
				} else {
					return mid; // key found
				}
			}
		}
		// Not found gives -(insertion point + 1): searching 'c' in {'a','d'} ends with low = 1 and
		// returns -2.
		return -(low + 1); // key not found.
	}

	public int indexOf(char c, int from) {
		// Returns a negative value, not -1, when c is absent.
		return binarySearch(chars, c, from, length - 1);
	}

	public boolean add(char c) {
		int idx = binarySearch(chars, c, 0, length - 1);
		if (idx < 0) {
			// Undoes the encoding: -2 becomes index 1, and the tail shifts right one place, which
			// needs a free slot past length.
			idx = -(idx + 1);
			System.arraycopy(chars, idx, chars, idx + 1, length - idx);
			chars[idx] = c;
			length++;
			return true;
		}
		return false;
	}
}
