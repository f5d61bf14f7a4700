/*
 * Maps keys to values with two-table cuckoo hashing: each key has one slot in the first table
 * chosen by hashCode and one in the second chosen by hashCode2. Insertion puts an entry in its
 * first-table slot, pushes any occupant to its second-table slot, and repeats with whatever that
 * evicts, for up to 20 rounds before both tables are enlarged and refilled. Lookups check the
 * first-table slot and, when it holds a different key, the second. Hashes must be non-negative, as
 * CuckooKeyI makes them, because the indexes come from %.
 */
package com.cytania.java.util;

import java.util.ArrayList;
import java.util.List;

public class CuckooTable {
	int size;
	CuckooEntry[] firstTable;
	CuckooEntry[] secondTable;

	public CuckooTable(int size) {
		this.size = size;
		// Lengths come from the square root: size 10 gives k = 3, so the first table has 10 slots
		// and the second 5.
		int k = (int) Math.sqrt(size);
		firstTable = new CuckooEntry[k * k + 1];
		secondTable = new CuckooEntry[(k - 1) * (k - 1) + 1];
		Debug.print("\nSize: " + size);
		Debug.print("\nFirst table: " + firstTable.length);
		Debug.print("\nSecond table: " + secondTable.length);
	}

	public Object get(CuckooKey key) {
		CuckooEntry entry = get0(key);
		if (entry != null) {
			return entry.value;
		} else {
			return null;
		}
	}

	private CuckooEntry get0(CuckooKey key) {
		int hash = key.hashCode();
		int index = hash % firstTable.length;
		CuckooEntry entry = firstTable[index];
		if (entry != null) {
			if (key.equals(entry.key)) {
				return entry;
			} else {
				hash = key.hashCode2();
				index = hash % secondTable.length;
				entry = secondTable[index];
				if (entry != null) {
					if (key.equals(entry.key)) {
						return entry;
					}
				}
			}
		}
		return null;
	}

	public void put(CuckooKey key, Object value) {
		CuckooEntry entry = get0(key);
		// An existing key only gets its value replaced and stays in its slot.
		if (entry != null) {
			entry.value = value;
			return;
		}
		// Each round may evict another entry that then needs a slot; the entry still in hand after
		// 20 rounds goes to grow.
		int maxLoopCount = 20;
		entry = new CuckooEntry(key, value);
		for (int i = 0; i < maxLoopCount; i++) {
			entry = put0(entry);
			if (entry == null) {
				Debug.print("\n-- " + i);
				return;
			}
		}
		grow(entry);
	}

	/**
	 * Enlarges both tables and places every stored entry again together with the leftover one.
	 */
	private void grow(CuckooEntry leftover) {
		// Entries are collected before the tables are replaced, since the new arrays start empty.
		List<CuckooEntry> entries = new ArrayList<CuckooEntry>();
		for (CuckooEntry e : firstTable) {
			if (e != null)
				entries.add(e);
		}
		for (CuckooEntry e : secondTable) {
			if (e != null)
				entries.add(e);
		}
		entries.add(leftover);
		boolean placed = false;
		while (!placed) {
			// Each attempt roughly doubles size: 10 becomes 21, k = 4, giving tables of 17 and 10;
			// placement restarts until every entry fits within 20 rounds.
			size = size * 2 + 1;
			int k = (int) Math.sqrt(size);
			firstTable = new CuckooEntry[k * k + 1];
			secondTable = new CuckooEntry[(k - 1) * (k - 1) + 1];
			placed = true;
			for (CuckooEntry e : entries) {
				CuckooEntry rest = e;
				for (int i = 0; i < 20 && rest != null; i++) {
					rest = put0(rest);
				}
				if (rest != null) {
					placed = false;
					break;
				}
			}
		}
	}

	/**
	 * Returns null when placement ended in an empty slot, otherwise the entry evicted from the
	 * second table, which the caller places next.
	 */
	private CuckooEntry put0(CuckooEntry entry) {
		CuckooEntry e = put1(entry);
		if (e == null)
			return null;
		return put2(e);
	}

	private CuckooEntry put1(CuckooEntry entry) {
		int hash = entry.key.hashCode();
		int index = hash % firstTable.length;
		if (firstTable[index] == null) {
			firstTable[index] = entry;
			return null;
		} else {
			CuckooEntry oldEntry = firstTable[index];
			firstTable[index] = entry;
			return oldEntry;
		}
	}

	private CuckooEntry put2(CuckooEntry entry) {
		int hash = entry.key.hashCode2();
		int index = hash % secondTable.length;
		if (secondTable[index] == null) {
			secondTable[index] = entry;
			return null;
		} else {
			CuckooEntry oldEntry = secondTable[index];
			secondTable[index] = entry;
			return oldEntry;
		}
	}

	public static abstract class CuckooKey {
		public abstract int hashCode();

		public abstract int hashCode2();

	}

	static class CuckooEntry {
		final CuckooKey key;
		Object value;

		public CuckooEntry(CuckooKey key, Object value) {
			this.key = key;
			this.value = value;
		}
	}

	static class CuckooKeyI extends CuckooKey {
		final String s;
		final int hash;

		public CuckooKeyI(String s) {
			this.s = s;
			// The sign bit is masked so the modulo indexes stay non-negative; this hash is cached,
			// while hashCode2 is recomputed on each call.
			hash = HashCode.hashCode3(s) & 0x7FFFFFFF;
		}

		public int hashCode2() {
			return HashCode.hashCode2(s) & 0x7FFFFFFF;
		}

		public int hashCode() {
			return hash;
		}

		public boolean equals(Object o) {
			return o instanceof CuckooKeyI && s.equals(((CuckooKeyI) o).s);
		}

	}
}
