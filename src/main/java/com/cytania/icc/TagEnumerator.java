package com.cytania.icc;

import java.util.Enumeration;

/**
 * Walks the entries of a tag table in file order.
 */
class TagEnumerator implements Enumeration<TagEntry> {

	private final TagTable table;
	private int index;

	TagEnumerator(TagTable table) {
		this.table = table;
	}

	public boolean hasMoreElements() {
		return index < table.entries.length;
	}

	public TagEntry nextElement() {
		return table.entries[index++];
	}
}
