/*
 * Collects keys and their actions into a ChainedTable and counts keys per length. The first
 * getLens call freezes the set, after which add throws. QuickParser(QPKeys) reuses the table and
 * the counts.
 */
package com.cytania.reader.qp;

import com.cytania.reader.pdf.ParseAction;

public class QPKeys {
	int[] lengthCounts = new int[50];
	int[] lengths;
	boolean frozen;
	protected ChainedTable<CharSlice, NamedAction> table =
			new ChainedTable<CharSlice, NamedAction>();

	public void add(String[] keys, ParseAction action) {
		for (int i = 0; i < keys.length; i++) {
			add(keys[i], action);
		}
	}

	private static final String frozenError = decode("");

	// strings are stored XOR-encoded
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 17;
					break;
				case 1:
					k = 109;
					break;
				case 2:
					k = 52;
					break;
				case 3:
					k = 30;
					break;
				default:
					k = 121;
					break;
			}
			cs[i] = (char) (cs[i] ^ k);
		}
		return new String(cs).intern();
	}

	public void add(String key, ParseAction action) {
		if (frozen) {
			throw new RuntimeException(frozenError);
		}
		CharSlice slice = new CharSlice(key.toCharArray());
		NamedAction namedAction = new NamedAction(key, action);
		table.put(slice, namedAction);
		// Counts are indexed by key length, so keys must be shorter than 50 characters.
		lengthCounts[key.length()]++;
	}

	public int[] getLens() {
		// Once frozen, the list is built only once, and each call returns a copy in ascending
		// order; keys "a", "bb" and "cc" give [1, 2].
		if (lengths == null || !frozen) {
			frozen = true;
			int c = 0;
			for (int i = 0, lcl = lengthCounts.length; i < lcl; i++) {
				if (lengthCounts[i] > 0)
					++c;
			}
			lengths = new int[c];
			for (int i = 0, j = 0, lcl = lengthCounts.length; i < lcl; i++) {
				if (lengthCounts[i] > 0)
					lengths[j++] = i;
			}
		}
		return lengths.clone();
	}
}
